// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): calls invokePopup on a popup-trigger press or release.
package com.intellij.util;

import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;

public abstract class EditorPopupHandler implements EditorMouseListener {
    public EditorPopupHandler() {
    }

    public abstract void invokePopup(EditorMouseEvent e);

    public void mousePressed(EditorMouseEvent e) {
        if (e.getMouseEvent().isPopupTrigger()) invokePopup(e);
    }

    public void mouseReleased(EditorMouseEvent e) {
        if (e.getMouseEvent().isPopupTrigger()) invokePopup(e);
    }

    public void mouseClicked(EditorMouseEvent e) {
    }

    public void mouseEntered(EditorMouseEvent e) {
    }

    public void mouseExited(EditorMouseEvent e) {
    }
}
