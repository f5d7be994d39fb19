/*
 * Wraps the split-line command so that, in an editor carrying a PropertiesFileEditorItem, the item
 * splits the line at the caret itself. In every other editor the wrapped action runs. No update is
 * declared here, so enabling comes from the parent class.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

public class PropertiesSplitLineAction extends AbstractWrapperAction {

        public PropertiesSplitLineAction(AnAction wrappedAction) {
        super(wrappedAction);
        }

        public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
        PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
        if (editorItem != null) {
        // The return stops the wrapped action from also splitting the same line.
        editorItem.splitLineAtCaret();
        return;
        }
        }
        wrappedAction.actionPerformed(e);
        }

}
