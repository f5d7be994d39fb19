// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a caret move in an editor.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public class CaretEvent {
    private final Editor editor;

    public CaretEvent(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }
}
