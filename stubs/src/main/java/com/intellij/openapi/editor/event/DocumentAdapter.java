// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): empty DocumentListener to subclass.
package com.intellij.openapi.editor.event;

public abstract class DocumentAdapter implements DocumentListener {
    public DocumentAdapter() {
    }

    public void documentChanged(DocumentEvent event) {
    }
}
