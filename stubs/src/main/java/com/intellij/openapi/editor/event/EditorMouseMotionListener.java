// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): mouse moves in an editor.
package com.intellij.openapi.editor.event;

public interface EditorMouseMotionListener {
    void mouseMoved(EditorMouseEvent e);

    void mouseDragged(EditorMouseEvent e);
}
