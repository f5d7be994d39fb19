/*
 * Shows the caret's one-based line and column in the project's status bar as "line:column" each
 * time the caret moves, read from the editor's logical position.
 */
package com.elvoNor.propedit.event;

import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

/**
 * StatusBar listener
 * col and row
 */
public class MyCaretListener implements CaretListener {

    private Project myProject;

    public MyCaretListener(Project myProject) {
        this.myProject = myProject;
    }

    public void caretPositionChanged(CaretEvent e) {
        StatusBar sb = WindowManager.getInstance().getStatusBar(myProject);
        sb.setInfo(((e.getEditor().getCaretModel().getLogicalPosition().line + 1) + ":"+(e.getEditor().getCaretModel().getLogicalPosition().column + 1)));
    }

}
