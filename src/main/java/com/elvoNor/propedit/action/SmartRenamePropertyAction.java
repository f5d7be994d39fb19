/*
 * Runs SmartRenamePropertyProcessor from the properties editor on a key or on a leading part of
 * it. When text is selected on a property name and the full key starts with that selection, the
 * selection becomes the name to rename; otherwise the whole key under the caret is used. The class
 * extends AnAction directly and wraps nothing. Outside the properties editor, execution does
 * nothing and update leaves the presentation unchanged.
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
import com.elvoNor.propedit.refactoring.rename.SmartRenamePropertyProcessor;

public class SmartRenamePropertyAction extends AnAction {

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Project project = (Project) dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                    String nameToRename = editorItem.getSelectedPropertyName();
                    // With key "app.title.main" and selection "app.title", the name becomes
                    // "app.title". A selection of "title" is not a prefix, so the full key is
                    // kept.
                    if (editor.getSelectionModel().hasSelection() && editorItem.isPlacedOnPropertyName()) {
                        String selected = editor.getSelectionModel().getSelectedText();
                        if (nameToRename.startsWith(selected)) {
                            nameToRename = selected;
                        }
                    }
                    // The bundle is looked up from the current file, so the processor receives
                    // every file in it along with the chosen name.
                    SmartRenamePropertyProcessor renamePropertyProcessor = new SmartRenamePropertyProcessor(
                            BundleManager.getInstance(project).getBundleForFile(editorItem.getVirtualFile()),
                            nameToRename, project);
                    renamePropertyProcessor.rename();
                    return;
                }

            }
        }
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project) dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                if (editorItem != null) {
                    // The command stays visible in any editor carrying the item, and is enabled
                    // only when isPlacedOnProperty holds, not the name-only check the plain rename
                    // uses.
                    presentation.setVisible(true);
                    if (editorItem.isPlacedOnProperty()) {
                        presentation.setEnabled(true);
                        return;
                    }
                    else {
                        // Disabling rather than hiding keeps the command visible but not runnable
                        // away from a property.
                        presentation.setEnabled(false);
                        return;
                    }
                }
            }
        }
    }
}
