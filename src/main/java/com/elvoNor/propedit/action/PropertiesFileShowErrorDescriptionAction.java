/*
 * Takes the place of the standard show-error-description action. In a properties file editor, the
 * attached PropertiesFileEditorItem shows the description of its error; other editors get the
 * wrapped action.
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

public class PropertiesFileShowErrorDescriptionAction extends AbstractWrapperAction {
    public PropertiesFileShowErrorDescriptionAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Editor editor = (Editor)dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                // No error check is made here, so in a properties editor showErrorDescription is
                // called whenever the action runs.
                editorItem.showErrorDescription ();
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
                // Enabled only when the item reports the caret on an error. A properties editor
                // with the caret elsewhere falls through to the wrapped action's update, which
                // then sets the state.
                if (editorItem != null && editorItem.isPlacedOnError ()) {
                    presentation.setEnabled(true);
                    return ;
                }
            }
        }
        wrappedAction.update(e);
    }
}
