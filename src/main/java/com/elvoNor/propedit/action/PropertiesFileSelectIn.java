/*
 * Wraps the standard select-in action. Execution always goes to the wrapped action, and only
 * update differs from it.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class PropertiesFileSelectIn extends AbstractWrapperAction {
    public PropertiesFileSelectIn(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(AnActionEvent e) {
        wrappedAction.actionPerformed(e);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project)dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor)dataContext.getData("editor");
            if (editor != null) {
                // Enabled whenever a project and any editor are present, not only properties
                // editors, and the wrapped action's update is skipped in that case. The wrapped
                // action decides only when one of them is missing.
                presentation.setEnabled(true);
                return;
            }
        }
        wrappedAction.update(e);
    }
}
