// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): stored state that cannot be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
