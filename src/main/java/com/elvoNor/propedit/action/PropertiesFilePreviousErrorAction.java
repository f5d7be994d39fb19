/*
 * Previous-error counterpart of PropertiesFileNextErrorAction. In a properties file editor, the
 * attached PropertiesFileEditorItem moves to its previous error; otherwise the wrapped action
 * runs. update is inherited, so the action is enabled in every properties editor.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

public class PropertiesFilePreviousErrorAction extends PropertiesFileNextErrorAction {
    public PropertiesFilePreviousErrorAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Editor editor = (Editor)dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                editorItem.gotoPreviousError();
                return ;
            }
        }
        wrappedAction.actionPerformed(e);
    }
}
