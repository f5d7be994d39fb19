// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an edit that cannot be done.
package com.intellij.util;

public class IncorrectOperationException extends Exception {
}
