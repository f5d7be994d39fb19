/*
 * Takes the place of the standard next-error action. In an editor with a PropertiesFileEditorItem
 * under PROPERTIES_FILE_EDITOR_KEY, the item moves to its next error; anywhere else the wrapped
 * action runs. PropertiesFilePreviousErrorAction extends this class and inherits its update.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

public class PropertiesFileNextErrorAction extends AbstractWrapperAction {
    public PropertiesFileNextErrorAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Editor editor = (Editor)dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                editorItem.gotoNextError();
                // Returning stops the standard action from also handling the event.
                return ;
            }
        }
        wrappedAction.actionPerformed(e);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project)dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor)dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                    // In a properties editor the action is enabled without checking whether the
                    // file has errors. Only the enabled flag is set.
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        // Elsewhere the wrapped action sets the presentation.
        wrappedAction.update(e);
    }
}
