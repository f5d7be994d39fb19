/*
 * Checks that the SelectIn action is enabled and runs the host's own action in two editors: the
 * plug-in's editor on messages.properties and the host's text editor on a Java file. The project
 * status bar, cleared before each run, must read "Select In..." afterwards.
 */
package com.elvoNor.propedit.action;

import com.elvoNor.propedit.HostFixture;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.wm.WindowManager;

import java.io.File;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class SelectInTest {
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // SelectIn is enabled in the plug-in's editor and in the IDE's own one, and runs the IDE's action.
    @Test
    public void selectInRunsTheIdesActionInAnyEditor() {
        // In this host the status bar is a label, so its text shows whether the action ran.
        JLabel status = (JLabel) WindowManager.getInstance().getStatusBar(host.project());
        Editor properties = host.open("messages.properties").getEditor();
        Editor java = ((TextEditor) HostFixture.edt(() -> host.main.openFile(new File(host.dir, "com/example/App.java")))).getEditor();
        for (Editor editor : new Editor[]{properties, java}) {
            // Clearing the label first keeps the second editor from passing on text left by the
            // first.
            HostFixture.edt(() -> status.setText(""));
            assertTrue(HostFixture.run("SelectIn", editor));
            assertEquals("Select In...", status.getText());
        }
    }
}
