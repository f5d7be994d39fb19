/*
 * Runs property-key renames end to end through the host's UI. RenameElement and
 * SmartRenameProperty open a Rename dialog; OK shows a preview table in the usage view's tabs; the
 * preview's Rename button applies the changes, which the test then reads back from the documents.
 * The first test checks Cancel and then a rename with one usage excluded. The second renames the
 * prefix of keys selected in the editor, with one key unticked. The third starts from the key tree
 * with Ctrl+Shift+F6 and checks that an empty new prefix, and a prefix with no ticked key, each
 * bring up a Warning while the dialog stays open. awaitPreview uses the same before-and-after
 * comparison of the selected tab as the find-usages tests.
 */
package com.elvoNor.propedit.refactoring.rename;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.view.ResourceKeysTree;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.usageView.UsageViewManager;
import com.intellij.usageView.UsageViewManagerImpl;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class RenameJobsTest {
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // RenameElement on a key: dialog, preview, Rename rewrites every included usage.
    @Test
    public void renameRewritesTheKeyAndItsIncludedUsages() {
        Editor editor = host.open("messages.properties").getEditor();
        // The caret goes two characters into app.title, inside the key.
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("app.title") + 2));

        HostFixture.runLater("RenameElement", editor);
        // Pressing Cancel in the first Rename dialog must neither open a tab nor change App.java.
        HostFixture.press(HostFixture.dialog("Rename"), "Cancel");
        assertEquals(0, (int) HostFixture.edt(tabs()::getTabCount));
        assertTrue(text("com/example/App.java").contains("\"app.title\""));

        // The selected tab is recorded before the second rename, so awaitPreview can see the
        // preview's tab appear.
        Component before = HostFixture.edt(tabs()::getSelectedComponent);
        HostFixture.runLater("RenameElement", editor);
        Dialog dialog = HostFixture.dialog("Rename");
        HostFixture.edt(() -> {
            allKinds(dialog);
            // The predicate accepts any field, so the first JTextField found receives the new
            // name.
            HostFixture.find(dialog, JTextField.class, f -> true).setText("new.name");
        });
        HostFixture.press(dialog, "OK");
        JTable preview = awaitPreview(before);
        // Seven rows, one per usage of app.title with every kind ticked.
        assertEquals(7, (int) HostFixture.edt(preview::getRowCount));
        exclude(preview, "index.jsp", 6);
        // press looks for the Rename button starting from the table's third ancestor.
        HostFixture.press(preview.getParent().getParent().getParent(), "Rename");

        assertTrue(text("messages.properties").startsWith("# Messages of the sample application (English, the default)\nnew.name=Sample Application\n"));
        assertTrue(text("messages_de.properties").contains("\nnew.name=Beispielanwendung\n"));
        assertTrue(text("com/example/App.java").contains("getString(\"new.name\")"));
        assertTrue(text("build.xml").contains("<echo message=\"${new.name}\"/>"));
        assertTrue(text("config.xml").contains("<title>new.name</title>"));
        assertTrue(text("index.jsp").contains("<head><title><fmt:message key=\"new.name\"/></title></head>"));
        assertTrue(text("index.jsp").contains("<h1><fmt:message key=\"app.title\"/></h1>"));
    }

    // SmartRenameProperty on a selected prefix: the checked keys and their usages get the new prefix.
    @Test
    public void smartRenameReplacesThePrefixOfTheCheckedKeys() {
        Editor editor = host.open("messages.properties").getEditor();
        int key = HostFixture.edt(() -> editor.getDocument().getText().indexOf("app.menu.file"));
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(key + 2));
        // The selection covers "app.menu.", the 9 characters from the start of the key, and so
        // gives the prefix to rename.
        HostFixture.edt(() -> editor.getSelectionModel().setSelection(key, key + "app.menu.".length()));

        Component before = HostFixture.edt(tabs()::getSelectedComponent);
        HostFixture.runLater("SmartRenameProperty", editor);
        Dialog dialog = HostFixture.dialog("Rename");
        JTable keys = HostFixture.edt(() -> HostFixture.find(dialog, JTable.class, t -> true));
        HostFixture.edt(() -> {
            // All three keys with that prefix (file, edit and help) are listed, and each starts
            // ticked.
            assertEquals(3, keys.getRowCount());
            for (int r = 0; r < keys.getRowCount(); r++) {
                assertEquals(Boolean.TRUE, keys.getValueAt(r, 0));
                assertTrue(((String) keys.getValueAt(r, 1)).startsWith("app.menu."));
                // Unticking app.menu.help keeps that key and its usages under the old prefix.
                if ("app.menu.help".equals(keys.getValueAt(r, 1))) keys.setValueAt(Boolean.FALSE, r, 0);
            }
            allKinds(dialog);
            // The text field that is still empty is chosen, and it takes the new prefix.
            HostFixture.find(dialog, JTextField.class, f -> f.getText().isEmpty()).setText("app.menus.");
        });
        HostFixture.press(dialog, "OK");
        JTable preview = awaitPreview(before);
        HostFixture.press(preview.getParent().getParent().getParent(), "Rename");

        // file and edit take the new prefix, while help, which was unticked, keeps app.menu.
        assertTrue(text("messages.properties").contains("\napp.menus.file=File\napp.menus.edit=Edit\napp.menu.help=Help\n"));
        assertTrue(text("messages_de.properties").contains("\napp.menus.file=Datei\napp.menus.edit=Bearbeiten\n"));
        assertTrue(text("com/example/App.java").contains("getString(\"app.menus.file\")"));
        assertTrue(text("com/example/App.java").contains("getString(\"app.menus.edit\")"));
        assertTrue(text("config.xml").contains("<label key=\"app.menus.file\"/>\n        <label key=\"app.menus.edit\"/>"));
        // The index.jsp usage of the unticked key keeps its old text.
        assertTrue(text("index.jsp").contains("key=\"app.menu.help\""));
    }

    // Smart rename from the key tree: its key stroke on a node; an empty new prefix or no checked key is refused.
    @Test
    public void smartRenameFromTheTreeRefusesAnEmptyPrefixOrNoKey() {
        PropertiesFileEditor editor = host.open("messages.properties");
        ResourceKeysTree tree = HostFixture.find(editor.getComponent(), ResourceKeysTree.class, t -> true);
        HostFixture.edt(() -> {
            TreeModel model = tree.getModel();
            // Child 0 of the root is the app node.
            Object app = model.getChild(model.getRoot(), 0);
            for (int i = 0; i < model.getChildCount(app); i++) {
                Object child = model.getChild(app, i);
                // The branch node app.menu is selected rather than a leaf, so the dialog lists the
                // three keys below it.
                if ("menu".equals(child.toString())) tree.setSelectionPath(new TreePath(new Object[]{model.getRoot(), app, child}));
            }
        });
        // Ctrl+Shift+F6 is sent as KEY_RELEASED and posted with invokeLater, so the dialog it
        // opens does not hold up the test thread.
        SwingUtilities.invokeLater(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED)));
        Dialog dialog = HostFixture.dialog("Rename");
        JTable keys = HostFixture.edt(() -> HostFixture.find(dialog, JTable.class, t -> true));
        assertEquals(3, (int) HostFixture.edt(keys::getRowCount));

        // OK with the new prefix field still empty brings up a Warning, and the dialog stays on
        // screen after it.
        HostFixture.press(dialog, "OK");
        HostFixture.press(HostFixture.dialog("Warning"), "OK");
        assertTrue(HostFixture.edt(dialog::isShowing));

        HostFixture.edt(() -> {
            HostFixture.find(dialog, JTextField.class, f -> f.getText().isEmpty()).setText("x.");
            // A prefix is given this time but every key is unticked, which brings up the Warning
            // again.
            for (int r = 0; r < keys.getRowCount(); r++) keys.setValueAt(Boolean.FALSE, r, 0);
        });
        HostFixture.press(dialog, "OK");
        HostFixture.press(HostFixture.dialog("Warning"), "OK");
        assertTrue(HostFixture.edt(dialog::isShowing));
        HostFixture.press(dialog, "Cancel");
        // Cancelling after the refusals leaves the usage view with no tab.
        assertEquals(0, (int) HostFixture.edt(tabs()::getTabCount));
    }

    private JTabbedPane tabs() {
        return ((UsageViewManagerImpl) UsageViewManager.getInstance(host.project())).getTabs();
    }

    private String text(String name) {
        // The text comes from the document, not from disk, so changes the rename has not yet saved
        // are still seen.
        return HostFixture.edt(() -> FileDocumentManager.getInstance().getDocument(host.file(name)).getText());
    }

    private static void allKinds(Dialog dialog) {
        for (String kind : new String[]{"Java classes", "XML files", "Ant scripts", "Property files", "JSP files"}) {
            HostFixture.find(dialog, JCheckBox.class, b -> kind.equals(b.getText())).setSelected(true);
        }
    }

    /** The search runs behind a progress window: waits up to 5 s for the preview's table. */
    private JTable awaitPreview(Component before) {
        // 100 polls with 50 ms between them give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            Component now = HostFixture.edt(tabs()::getSelectedComponent);
            if (now != null && now != before) {
                // The first JTable inside the newly selected tab is taken to be the preview table.
                return HostFixture.edt(() -> HostFixture.find((java.awt.Container) now, JTable.class, t -> true));
            }
            HostFixture.sleep(50);
        }
        throw new AssertionError("no preview");
    }

    /** Unticks the row's check box as a click on it does. */
    private static void exclude(JTable table, String file, int line) {
        HostFixture.edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                // Column 1 holds the file name and column 2 the line as an object, so the line is
                // boxed with Integer.valueOf before equals compares it.
                if (file.equals(table.getValueAt(r, 1)) && Integer.valueOf(line).equals(table.getValueAt(r, 2))) {
                    // Column 0 is the row's include box, and only the first matching row is
                    // unticked.
                    table.setValueAt(Boolean.FALSE, r, 0);
                    return;
                }
            }
            // Reached only when no row matched, so a wrong file or line fails the test here rather
            // than going unnoticed.
            fail("no usage " + file + ":" + line);
        });
    }
}
