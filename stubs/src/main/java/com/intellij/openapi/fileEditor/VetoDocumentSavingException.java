// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): thrown by a listener to stop a save.
package com.intellij.openapi.fileEditor;

public class VetoDocumentSavingException extends Exception {
}
