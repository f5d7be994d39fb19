/*
 * Exposes the platform's "ShowIntentionActions" action as a separate command that is enabled only
 * inside an editor carrying a PropertiesFileEditorItem. Execution looks the platform action up by
 * id on every call and forwards the event to it. Update never delegates, so in any other context
 * the command is disabled.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;

public class PropertiesShowIntentionAction extends AnAction {
    private AnAction wrappedAction;

    public PropertiesShowIntentionAction() {
        wrappedAction = ActionManager.getInstance().getAction("ShowIntentionActions");
    }

    public void actionPerformed(AnActionEvent e) {
        AnAction intentionAction = ActionManager.getInstance().getAction("ShowIntentionActions");
        // The event is passed on unchanged, so the intention action sees the same data context,
        // including the editor.
        intentionAction.actionPerformed(e);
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
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        // Every path that fails to find a project, an editor or the item reaches this line.
        presentation.setEnabled(false);
    }
}
