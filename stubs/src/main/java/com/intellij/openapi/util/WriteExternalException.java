// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): state that cannot be written.
package com.intellij.openapi.util;

public class WriteExternalException extends Exception {
    public WriteExternalException(String message) {
        super(message);
    }
}
