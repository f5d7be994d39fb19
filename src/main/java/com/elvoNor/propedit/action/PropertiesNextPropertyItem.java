/*
 * Wraps a next-item navigation command so that, in an editor carrying a PropertiesFileEditorItem,
 * it moves to the following property through gotoNextProperty. Elsewhere the wrapped action runs.
 * PropertiesPreviousPropertyItem inherits this update, so changes to it affect both commands.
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

public class PropertiesNextPropertyItem extends  AbstractWrapperAction {

    public PropertiesNextPropertyItem(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                editorItem.gotoNextProperty();
                return;
            }
        }
        wrappedAction.actionPerformed(e);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project) dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                // Only enabled is set, so visibility keeps whatever value the presentation already
                // has. Unlike the rename and find-usages wrappers, no caret position check is
                // made.
                if (editorItem != null) {
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        // Without a project or the attached item, the wrapped action's update decides whether the
        // command is enabled.
        wrappedAction.update(e);
    }
}
