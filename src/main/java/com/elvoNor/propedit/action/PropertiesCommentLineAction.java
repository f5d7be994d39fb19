/*
 * Routes the line-comment toggle to properties file editors. When the focused editor carries a
 * PropertiesFileEditorItem under PROPERTIES_FILE_EDITOR_KEY, that item toggles the comment itself.
 * In every other editor the wrapped standard action runs unchanged and also decides the enabled
 * state.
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

public class PropertiesCommentLineAction extends AbstractWrapperAction {

    public PropertiesCommentLineAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        // The editor is read from the data context by the plain "editor" key. A null result means
        // no editor has focus, and the wrapped action then handles the event.
        Editor editor = (Editor)dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                editorItem.toggleLineComment();
                // Returning here stops the standard action from also acting on the same event.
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
                    // Only the enabled flag is set here; visibility is left as it was.
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        // Without a project, an editor or a properties editor item, the wrapped action decides
        // whether the command is enabled.
        wrappedAction.update(e);
    }
}
