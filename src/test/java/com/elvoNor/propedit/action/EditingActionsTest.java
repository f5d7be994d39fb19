/*
 * Tests the editing actions by running each registered action id on the open editor and comparing
 * the document text and caret offset afterwards. The caret and text helpers run on the EDT.
 * Because each action is applied twice, or forwards then back, the test can compare the result
 * with the starting text.
 */
package com.elvoNor.propedit.action;

import com.elvoNor.propedit.HostFixture;
import com.intellij.openapi.editor.Editor;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.edt;
import static org.junit.Assert.*;

/** The editing actions, on the sample's messages.properties. */
public class EditingActionsTest {
    /**
     * These fields are set up again for each test instance, so every test opens
     * messages.properties in a newly booted host.
     */
    private final HostFixture host = new HostFixture();
    private final Editor editor = host.open("messages.properties").getEditor();

    @After
    public void tearDown() {
        host.dispose();
    }

    // CommentByLineComment comments the caret line and uncomments it; on a selection over
    // two lines it comments both, then uncomments both.
    @Test
    public void toggleLineCommentOnCaretLineAndSelection() {
        String text = text();
        caret("app.title");
        HostFixture.run("CommentByLineComment", editor);
        assertEquals(text.replace("\napp.title", "\n#app.title"), text());
        HostFixture.run("CommentByLineComment", editor);
        assertEquals(text, text());

        int start = text.indexOf("app.menu.file");
        // The selection ends three characters into the app.menu.edit line, so it touches two
        // lines.
        edt(() -> editor.getSelectionModel().setSelection(start, text.indexOf("app.menu.edit") + 3));
        HostFixture.run("CommentByLineComment", editor);
        assertEquals(text.replace("\napp.menu.file", "\n#app.menu.file").replace("\napp.menu.edit", "\n#app.menu.edit"), text());
        // The end is recomputed because each commented line gained a '#', which moves later
        // offsets by two; start still falls on the first of the two lines.
        int end = text().indexOf("#app.menu.edit") + 3;
        edt(() -> editor.getSelectionModel().setSelection(start, end));
        HostFixture.run("CommentByLineComment", editor);
        assertEquals(text, text());
    }

    // EditorSplitLine inserts backslash + newline inside a value, a plain newline elsewhere.
    @Test
    public void splitLineInsideAndOutsideAValue() {
        String text = text();
        caret("Application");
        HostFixture.run("EditorSplitLine", editor);
        // The caret sits just before "Application", inside the value, so a continuation backslash
        // is inserted.
        assertEquals(text.replace("Sample Application", "Sample \\\nApplication"), text());
        // After the split, the caret rests at the start of the continued text.
        assertEquals(text().indexOf("Application"), (int) edt(() -> editor.getCaretModel().getOffset()));
        // Waits so the second split acts on a re-parsed document.
        HostFixture.waitReparse();

        caret("English");
        HostFixture.run("EditorSplitLine", editor);
        // On a comment line, only a plain newline is inserted, with no backslash.
        assertTrue(text().startsWith("# Messages of the sample application (\nEnglish"));
    }

    // MethodDown / MethodUp move to the next / previous item, passing over a comment line.
    @Test
    public void nextAndPreviousPropertySkipComments() {
        String text = text();
        caret("app.greeting");
        HostFixture.run("MethodDown", editor);
        assertEquals(text.indexOf("app.temp.dir"), offset());
        HostFixture.run("MethodUp", editor);
        assertEquals(text.indexOf("app.greeting"), offset());
        HostFixture.run("MethodUp", editor);
        assertEquals(text.indexOf("app.main.class"), offset());
    }

    // The plug-in's next / previous duplicate actions walk the items with the duplicated
    // key under the caret, wrapping round; off a duplicate they are disabled.
    @Test
    public void nextAndPreviousDuplicateWrapAndAreDisabledOffADuplicate() {
        String text = text();
        int first = text.indexOf("app.status.ready");
        int second = text.lastIndexOf("app.status.ready");
        caret("app.status.ready");
        // True shows that the action was enabled and performed.
        assertTrue(HostFixture.run("PropertiesEditor.NextDuplicatedProperty", editor));
        assertEquals(second, offset());
        // From the second occurrence, Next wraps round to the first.
        HostFixture.run("PropertiesEditor.NextDuplicatedProperty", editor);
        assertEquals(first, offset());
        HostFixture.run("PropertiesEditor.PreviousDuplicatedProperty", editor);
        assertEquals(second, offset());
        HostFixture.run("PropertiesEditor.PreviousDuplicatedProperty", editor);
        assertEquals(first, offset());

        caret("app.title");
        assertFalse(HostFixture.run("PropertiesEditor.NextDuplicatedProperty", editor));
        assertFalse(HostFixture.run("PropertiesEditor.PreviousDuplicatedProperty", editor));
        // The disabled actions leave the caret where it was.
        assertEquals(text.indexOf("app.title"), offset());
    }

    // Edit All Values lists the key's value in every bundle file, blank where it is missing.
    @Test
    public void editAllValuesListsEveryBundleFile() {
        caret("app.menu.help");
        // The dialog is modal, so the action is started later and dialog() waits for it.
        HostFixture.runLater("PropertiesEditor.EditAllValues", editor);
        Dialog dialog = HostFixture.dialog("Values of 'app.menu.help'");
        List<String> rows = edt(() -> {
            List<String> found = new ArrayList<>();
            // Collects the file-name labels and then the value areas in component order; the
            // predicates return false so that every component is visited.
            HostFixture.find(dialog, JLabel.class, l -> {
                if (l.getText().endsWith(".properties")) found.add(l.getText());
                return false;
            });
            HostFixture.find(dialog, JTextArea.class, a -> {
                found.add("=" + a.getText());
                return false;
            });
            return found;
        });
        // OK closes the dialog before the assertion and before tearDown disposes the host.
        HostFixture.press(dialog, "OK");
        // messages_de.properties has no app.menu.help, so its area is empty.
        assertEquals(List.of("messages.properties", "messages_de.properties", "=Help", "="), rows);
    }

    private String text() {
        return edt(() -> editor.getDocument().getText());
    }

    private int offset() {
        return edt(() -> editor.getCaretModel().getOffset());
    }

    private void caret(String at) {
        edt(() -> {
            // Clears any selection left by earlier steps, so the action works from the caret
            // alone.
            editor.getSelectionModel().removeSelection();
            editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf(at));
        });
    }
}
