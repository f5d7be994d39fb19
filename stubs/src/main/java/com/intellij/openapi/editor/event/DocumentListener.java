// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): told after each Document change.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
    void documentChanged(DocumentEvent event);
}
