// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): empty EditorMouseMotionListener to subclass.
package com.intellij.openapi.editor.event;

public class EditorMouseMotionAdapter implements EditorMouseMotionListener {
    public EditorMouseMotionAdapter() {
    }

    public void mouseMoved(EditorMouseEvent e) {
    }

    public void mouseDragged(EditorMouseEvent e) {
    }
}
