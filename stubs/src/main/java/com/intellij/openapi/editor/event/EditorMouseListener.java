// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): mouse clicks in an editor.
package com.intellij.openapi.editor.event;

public interface EditorMouseListener {
    void mousePressed(EditorMouseEvent e);

    void mouseClicked(EditorMouseEvent e);

    void mouseReleased(EditorMouseEvent e);

    void mouseEntered(EditorMouseEvent e);

    void mouseExited(EditorMouseEvent e);
}
