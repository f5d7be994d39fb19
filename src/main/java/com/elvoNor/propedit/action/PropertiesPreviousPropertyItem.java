/*
 * Reverses the direction of the next-property wrapper. In an editor carrying a
 * PropertiesFileEditorItem it moves to the previous property; otherwise it defers to the wrapped
 * action. Only actionPerformed is overridden, so enabling comes from the parent's update.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

public class PropertiesPreviousPropertyItem extends PropertiesNextPropertyItem {

    public PropertiesPreviousPropertyItem(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                // The return keeps the wrapped action from also moving the caret.
                editorItem.gotoPreviousProperty();
                return;
            }
        }
        wrappedAction.actionPerformed(e);
    }
}
