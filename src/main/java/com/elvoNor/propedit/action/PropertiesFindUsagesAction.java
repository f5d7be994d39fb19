/*
 * Sends the find-usages command to the custom properties editor when the focused editor carries a
 * PropertiesFileEditorItem under PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY. Otherwise it
 * hands both execution and presentation updates to the wrapped action. Update is stricter than
 * execution: it forces the command visible and enabled only when the caret is on a property name.
 * actionPerformed runs the item's search whenever the item exists.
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

public class PropertiesFindUsagesAction extends AbstractWrapperAction {

    public PropertiesFindUsagesAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                // The early return keeps the wrapped action from also handling the same event.
                editorItem.findUsagesOfProperty();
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
                // Anywhere else in the properties editor, the wrapped action's own update decides
                // whether the command is shown.
                if (editorItem != null && editorItem.isPlacedOnPropertyName())  {
                    presentation.setVisible(true);
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        // A missing project, a missing editor or an editor without the item all end here.
        wrappedAction.update(e);
    }
}
