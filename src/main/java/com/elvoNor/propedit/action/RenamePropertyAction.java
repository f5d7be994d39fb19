/*
 * Starts a property rename from the properties editor by passing the file's bundle, looked up
 * through BundleManager, and the key under the caret to RenamePropertyProcessor. Execution needs a
 * project as well as an editor with an attached PropertiesFileEditorItem; without them it falls
 * back to the wrapped action. Update shows and enables the command only when the caret is on a
 * property name, and otherwise defers to the wrapped action's update.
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
import com.elvoNor.propedit.model.BundleManager;
import com.elvoNor.propedit.refactoring.rename.RenamePropertyProcessor;

public class RenamePropertyAction extends AbstractWrapperAction {

    public RenamePropertyAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        // The project is required because BundleManager is obtained per project.
        Project project = (Project) dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                    // The whole bundle of the current file is handed over, not only this file,
                    // together with the selected property name.
                    RenamePropertyProcessor renamePropertyProcessor = new RenamePropertyProcessor(
                            BundleManager.getInstance(project).getBundleForFile(editorItem.getVirtualFile()),
                            editorItem.getSelectedPropertyName(), project);
                    renamePropertyProcessor.rename();
                    return;
                }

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
                // Execution does not repeat this name check, so it relies on update having enabled
                // the command only on a property name.
                if (editorItem != null && editorItem.isPlacedOnPropertyName()) {
                    presentation.setVisible(true);
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        wrappedAction.update(e);
    }
}
