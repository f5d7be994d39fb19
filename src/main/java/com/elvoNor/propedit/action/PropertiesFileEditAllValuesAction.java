/*
 * Opens EditAllPropertyValuesDialog for the property at the caret in a properties file editor.
 * Both methods find the PropertiesFileEditorItem attached to the focused editor. update shows the
 * action there and enables it only when the caret sits on a property. actionPerformed resolves the
 * bundle containing the edited file and passes it, with the selected property name, to the dialog.
 * Unlike the wrapper actions, this one has no standard action to fall back on.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.elvoNor.propedit.action.ui.EditAllPropertyValuesDialog;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.model.BundleManager;

public class PropertiesFileEditAllValuesAction extends AnAction {

    public PropertiesFileEditAllValuesAction() {
    }


    public void actionPerformed(AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        Project project = (Project) dataContext.getData("project");

        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                   // The bundle is looked up through the project's BundleManager from the editor
                   // item's virtual file.
                   Bundle bundle = BundleManager.getInstance(project).getBundleForFile(editorItem.getVirtualFile());

                    // The caret-on-property check is made only in update; here the dialog opens
                    // whenever a properties editor item is present.
                    EditAllPropertyValuesDialog editAllPropertyValuesDialog = new EditAllPropertyValuesDialog(project, false, bundle, editorItem.getSelectedPropertyName());
                    editAllPropertyValuesDialog.show();
                }
            }
        }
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

                    // Any properties editor makes the action visible, even when it is disabled
                    // below.
                    presentation.setVisible(true);
                    
                    if ( editorItem.isPlacedOnProperty()) {
                        presentation.setEnabled(true);
                    } else {
                        presentation.setEnabled(false);
                    }

                     // Returning here leaves the presentation as just set. When there is no
                     // project, editor or properties editor item, the method falls out of the
                     // nested checks without touching the presentation, so no branch hides the
                     // action elsewhere.
                     return;
                }
            }
        }
    }

}
