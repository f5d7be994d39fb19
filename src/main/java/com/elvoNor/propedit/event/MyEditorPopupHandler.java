/*
 * Opens the platform's "EditorPopupMenu" action group as a popup at the click point when the text
 * area is right-clicked. It also hides the shared editor item's hint when the mouse leaves the
 * editor.
 */
package com.elvoNor.propedit.event;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.ui.LightweightHint;
import com.intellij.util.EditorPopupHandler;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

import java.awt.event.MouseEvent;

/**
 * popup on editor
 */
public class MyEditorPopupHandler extends EditorPopupHandler {

    PropertiesFileEditorItem editorItem;

    public MyEditorPopupHandler(PropertiesFileEditorItem propertiesFileEditorItem) {
        this.editorItem = propertiesFileEditorItem;
    }

    public void invokePopup(EditorMouseEvent event) {
        // A consumed event has already been handled, and a click outside the text area, such as
        // the gutter, gets no menu.
        if (event.isConsumed()) return;
        if (event.getArea() != EditorMouseEventArea.EDITING_AREA) return;
        // The group is looked up by its action id and cast to ActionGroup, so the id must name a
        // group.
        final ActionGroup group = (ActionGroup) ActionManager.getInstance().getAction("EditorPopupMenu");
        final ActionPopupMenu popupMenu
                = ActionManager.getInstance().createActionPopupMenu("EditorPopup", group);
        final MouseEvent e = event.getMouseEvent();
        // The coordinates are relative to the component that got the click, so the menu opens
        // where the mouse was pressed.
        popupMenu.getComponent().show(e.getComponent(), e.getX(), e.getY());
        // Consuming the event marks it as handled, so the check at the top of this method skips it
        // if it arrives again.
        e.consume();
    }

    //hide tooltip
    public void mouseExited(EditorMouseEvent e) {
        // Mouse moves stop arriving once the pointer has left, so the hint is hidden here rather
        // than in the motion handler.
        LightweightHint hint = editorItem.hint;
        if (hint != null && hint.isVisible()) {
            hint.hide();
        }
    }

}
