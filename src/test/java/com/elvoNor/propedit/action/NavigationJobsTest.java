/*
 * Tests the plug-in's GotoDeclaration and GotoImplementation actions in a fresh host. It checks
 * which file the file editor manager has selected and where the caret lands. GotoDeclaration is
 * tried on plain value text, on a value naming a class, and on a new key line. The translation
 * chooser is driven through its popup list to open the German file at the key.
 */
package com.elvoNor.propedit.action;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class NavigationJobsTest {
    /**
     * A new instance per test gives each test its own host and sample copy.
     */
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // GotoDeclaration on a value naming a project class opens the class; on other text nothing happens.
    @Test
    public void gotoDeclarationOpensTheNamedClass() {
        Editor editor = host.open("messages.properties").getEditor();
        caret(editor, "Sample Application");
        HostFixture.run("GotoDeclaration", editor);
        // On text that names no class, the selected file stays messages.properties.
        assertEquals("messages.properties", HostFixture.edt(() -> manager().getSelectedFile().getName()));

        caret(editor, "com.example.App");
        HostFixture.run("GotoDeclaration", editor);
        assertEquals("App.java", HostFixture.edt(() -> manager().getSelectedFile().getName()));
        Editor java = HostFixture.edt(() -> ((TextEditor) manager().getSelectedEditor()).getEditor());
        String text = java.getDocument().getText();
        // The caret lands on the class declaration.
        assertEquals(text.indexOf("App {"), (int) HostFixture.edt(() -> java.getCaretModel().getOffset()));

        // A line holding only a key that names a class, with the caret at its end.
        host.open("messages.properties");
        // Writes the class name at the end of the document, so it is read as a key.
        HostFixture.edt(() -> editor.getDocument().insertString(editor.getDocument().getTextLength(), "com.example.App"));
        // The re-parse must pick up the new text before the action runs.
        HostFixture.waitReparse();
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength()));
        HostFixture.run("GotoDeclaration", editor);
        assertEquals("App.java", HostFixture.edt(() -> manager().getSelectedFile().getName()));
    }

    // GotoImplementation lists the key's translations; choosing one opens that file at the key.
    @Test
    public void chooseTranslationOpensTheChosenFileAtTheKey() {
        Editor editor = host.open("messages.properties").getEditor();
        caret(editor, "app.title");
        // The choices appear in an undecorated popup window, which is found among the showing
        // windows.
        HostFixture.run("GotoImplementation", editor);
        JList list = HostFixture.edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isUndecorated()) {
                    return HostFixture.find(w, JList.class, l -> true);
                }
            }
            return null;
        });
        assertNotNull(list);
        HostFixture.edt(() -> {
            ListModel model = list.getModel();
            assertEquals(2, model.getSize());
            assertEquals("messages.properties: Sample Application", model.getElementAt(0));
            assertEquals("messages_de.properties: Beispielanwendung", model.getElementAt(1));
            list.setSelectedIndex(1);
            // Pressing Enter with index 1 selected chooses the German file.
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        PropertiesFileEditor de = HostFixture.edt(() -> (PropertiesFileEditor) manager().getSelectedEditor());
        assertEquals("messages_de.properties", HostFixture.edt(() -> manager().getSelectedFile().getName()));
        Editor deEditor = de.getEditor();
        assertEquals(deEditor.getDocument().getText().indexOf("app.title"), (int) HostFixture.edt(() -> deEditor.getCaretModel().getOffset()));
    }

    private FileEditorManagerImpl manager() {
        return FileEditorManagerImpl.getInstance(host.project());
    }

    private static void caret(Editor editor, String at) {
        // Adding 2 puts the caret inside the word rather than on its first character.
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf(at) + 2));
    }
}
