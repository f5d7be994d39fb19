/*
 * Sends go-to-declaration to the custom properties editor whenever the focused editor has a
 * PropertiesFileEditorItem attached. In any other editor the wrapped action handles both the
 * command and its presentation. Unlike the find-usages wrapper, update enables the command at any
 * caret position inside such an editor, not only on a property name.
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

public class PropertiesGotoDeclarationAction extends AbstractWrapperAction {

    public PropertiesGotoDeclarationAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                // The item performs the navigation itself, and the return keeps the wrapped action
                // from handling the same event.
                editorItem.gotoDeclarationInText();
                return;
            }
        }
        wrappedAction.actionPerformed(e);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project) dataContext.getData("project");
        // Without a project the editor is never checked, and the wrapped action's update decides
        // the state.
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                    presentation.setVisible(true);
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        wrappedAction.update(e);
    }
}
