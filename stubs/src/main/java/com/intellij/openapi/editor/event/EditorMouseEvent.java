// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a mouse event in an editor's content component.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.awt.event.MouseEvent;

public class EditorMouseEvent {
    private final Editor editor;
    private final MouseEvent mouseEvent;
    private final EditorMouseEventArea area;

    public EditorMouseEvent(Editor editor, MouseEvent mouseEvent, EditorMouseEventArea area) {
        this.editor = editor;
        this.mouseEvent = mouseEvent;
        this.area = area;
    }

    public Editor getEditor() {
        return editor;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    public EditorMouseEventArea getArea() {
        return area;
    }

    public boolean isConsumed() {
        return mouseEvent.isConsumed();
    }
}
