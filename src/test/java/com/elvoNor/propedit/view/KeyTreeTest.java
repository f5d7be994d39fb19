/*
 * Exercises ResourceKeysTree inside the PropertiesFileEditor opened on the sample messages bundle.
 * It covers how keys split into nodes, which nodes are painted red, how selection moves the main
 * editor and the one beside it, F2 navigation, and the Expand All, Collapse All and delimiter
 * toolbar controls. Autoscroll is kept in shared settings, so the field records its value at
 * construction and tearDown writes it back. The helpers read the tree as text: shape prints the
 * model as "text[children]", redNodes asks the cell renderer for each node's foreground colour,
 * and path matches node texts from the root down to build a TreePath.
 */
package com.elvoNor.propedit.view;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.edt;
import static org.junit.Assert.*;

/** The key tree and its toolbar, on the sample's messages bundle. */
public class KeyTreeTest {
    private final HostFixture host = new HostFixture();
    /**
     * These settings come from a shared component instance, so a change made by one test stays for
     * the next unless it is put back.
     */
    private final PropertiesEditorSettings settings = PropertiesFileEditorComponent.getInstance().getSettings();
    private final boolean autoscroll = settings.isAutoScrollToSource();

    @After
    public void tearDown() {
        // Autoscroll is restored before the host is disposed, since toggling it changes the shared
        // settings.
        settings.setAutoScrollToSource(autoscroll);
        host.dispose();
    }

    // Keys split on '.', red nodes hold keys missing from a file, and the tree follows a key
    // added and a key removed by editing, after the re-parse.
    @Test
    public void treeSplitsKeysMarksMissingOnesRedAndFollowsEdits() {
        PropertiesFileEditor fileEditor = host.open("messages.properties");
        ResourceKeysTree tree = tree(fileEditor);
        // Keys split on '.', so app.menu.help becomes app, then menu, then help, and a branch's
        // children are in key order.
        assertEquals("app[greeting main[class] menu[edit file help] status[ready] temp[dir] title]", edt(() -> shape(tree)));
        // help is missing from a file, and its ancestors menu and app are painted red along with
        // it.
        assertEquals("app menu help", edt(() -> redNodes(tree)));

        Document document = fileEditor.getEditor().getDocument();
        edt(() -> {
            document.insertString(document.getTextLength(), "app.menu.view=View\n");
            int help = document.getText().indexOf("app.menu.help");
            // The deletion runs to just past the line's newline, so the whole app.menu.help line
            // goes.
            document.deleteString(help, document.getText().indexOf('\n', help) + 1);
        });
        HostFixture.waitReparse();
        // view takes help's place after edit and file, in key order.
        assertEquals("app[greeting main[class] menu[edit file view] status[ready] temp[dir] title]", edt(() -> shape(tree)));
        // The red mark moves to view, which now exists only in this file.
        assertEquals("app menu view", edt(() -> redNodes(tree)));
    }

    // Selecting a key moves both editors while autoscroll is on, and not after the
    // toolbar toggle turns it off; a double click still moves the main editor and focuses it.
    @Test
    public void selectionFollowsAutoscrollAndDoubleClickFocusesTheMainEditor() {
        settings.setAutoScrollToSource(true);
        PropertiesFileEditor fileEditor = host.open("messages.properties");
        ResourceKeysTree tree = tree(fileEditor);
        Editor main = fileEditor.getEditor();
        Editor other = otherEditor(fileEditor);
        String mainText = main.getDocument().getText();
        String otherText = other.getDocument().getText();

        edt(() -> tree.setSelectionPath(path(tree, "app", "greeting")));
        // With autoscroll on, selecting a key alone moves each editor's caret to where that key
        // starts in its own document.
        assertEquals(mainText.indexOf("app.greeting"), main.getCaretModel().getOffset());
        assertEquals(otherText.indexOf("app.greeting"), other.getCaretModel().getOffset());

        // The first JToggleButton in the editor is taken as the autoscroll toggle; being selected
        // matches the setting just switched on.
        JToggleButton toggle = HostFixture.find(fileEditor.getComponent(), JToggleButton.class, b -> true);
        assertTrue(toggle.isSelected());
        // Clicking the toggle writes the setting, as the next assertion checks.
        edt(() -> toggle.doClick());
        assertFalse(settings.isAutoScrollToSource());
        edt(() -> tree.setSelectionPath(path(tree, "app", "title")));
        // With autoscroll off, both carets stay on app.greeting.
        assertEquals(mainText.indexOf("app.greeting"), main.getCaretModel().getOffset());
        assertEquals(otherText.indexOf("app.greeting"), other.getCaretModel().getOffset());

        edt(() -> {
            TreePath file = path(tree, "app", "menu", "file");
            tree.makeVisible(file);
            Rectangle r = tree.getPathBounds(file);
            // A MOUSE_CLICKED event with click count 2 and button 1, 5 px into the row and halfway
            // down it, is a double click on app.menu.file.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 5, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
        });
        // The main editor moves even with autoscroll off.
        assertEquals(mainText.indexOf("app.menu.file"), main.getCaretModel().getOffset());
        // Focus arrives after the event, so the loop waits up to 40 × 50 ms = 2 s for it.
        for (int i = 0; i < 40 && focusOwner() != main.getContentComponent(); i++) HostFixture.sleep(50);
        assertSame(main.getContentComponent(), focusOwner());
    }

    // F2 / Shift+F2 walk the selection's siblings, Ctrl+F2 / Ctrl+Shift+F2 the whole tree, to
    // the next / previous key missing a translation (here app.menu.help and app.temp.dir).
    @Test
    public void f2KeysSelectTheNextAndPreviousKeyMissingATranslation() throws IOException {
        Path de = new File(host.dir, "messages_de.properties").toPath();
        // The app.temp.dir line is removed from the German file before it is opened, so
        // app.menu.help and app.temp.dir are the two keys missing a translation; reading and
        // writing as ISO-8859-1 keeps the other bytes as they were.
        String withoutTempDir = new String(Files.readAllBytes(de), StandardCharsets.ISO_8859_1).replaceAll("app\\.temp\\.dir=.*\n", "");
        Files.write(de, withoutTempDir.getBytes(StandardCharsets.ISO_8859_1));
        ResourceKeysTree tree = tree(host.open("messages.properties"));
        // Plain F2 moves among the siblings of greeting and stops on the branch menu, which holds
        // a missing key; its full name is "app.menu".
        assertEquals("app.menu", f2(tree, path(tree, "app", "greeting"), 0));
        // Shift+F2 from title goes back among the siblings and stops on temp.
        assertEquals("app.temp", f2(tree, path(tree, "app", "title"), InputEvent.SHIFT_DOWN_MASK));
        // Ctrl+F2 searches the whole tree and stops on the leaf app.menu.help itself.
        assertEquals("app.menu.help", f2(tree, path(tree, "app", "greeting"), InputEvent.CTRL_DOWN_MASK));
        // Started from the current selection, the next missing key is app.temp.dir.
        assertEquals("app.temp.dir", f2(tree, tree.getSelectionPath(), InputEvent.CTRL_DOWN_MASK));
        // Ctrl+Shift+F2 goes backward from app.temp.dir to app.menu.help.
        assertEquals("app.menu.help", f2(tree, tree.getSelectionPath(), InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        // With nothing selected F2 and the smart rename key stroke do nothing.
        edt(() -> {
            tree.clearSelection();
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED));
        });
        // With no selection to start from, neither key stroke selects anything.
        assertNull(edt(tree::getSelectionPath));
    }

    // Expand All / Collapse All, and "'_'" in the delimiter box rebuilds the tree on '_'.
    @Test
    public void toolbarExpandsCollapsesAndChangesTheDelimiter() {
        PropertiesFileEditor fileEditor = host.open("messages.properties");
        ResourceKeysTree tree = tree(fileEditor);
        edt(() -> button(fileEditor, "Expand All").doClick());
        // 13 rows are the 13 nodes below the root, so the root takes no row; collapsed, only app
        // is left.
        assertEquals(13, (int) edt(tree::getRowCount));
        edt(() -> button(fileEditor, "Collapse All").doClick());
        assertEquals(1, (int) edt(tree::getRowCount));

        JComboBox combo = HostFixture.find(fileEditor.getComponent(), JComboBox.class, c -> true);
        // No sample key contains '_', so each whole key becomes a single leaf and the tree turns
        // into a flat list.
        edt(() -> combo.setSelectedItem("'_'"));
        assertEquals("app.greeting app.main.class app.menu.edit app.menu.file app.menu.help app.status.ready app.temp.dir app.title",
                edt(() -> shape(tree)));
    }

    private static ResourceKeysTree tree(PropertiesFileEditor fileEditor) {
        return HostFixture.find(fileEditor.getComponent(), ResourceKeysTree.class, t -> true);
    }

    private static AbstractButton button(PropertiesFileEditor fileEditor, String tooltip) {
        return HostFixture.find(fileEditor.getComponent(), AbstractButton.class, b -> tooltip.equals(b.getToolTipText()));
    }

    /** Presses F2 with the modifiers on the tree, the path selected, and returns the selected path's key. */
    private static String f2(ResourceKeysTree tree, TreePath from, int modifiers) {
        return edt(() -> {
            tree.setSelectionPath(from);
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                    KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            // The returned name is the full dotted key of whatever node is now selected, branch or
            // leaf.
            return tree.getFullKeyNameForTreePath(tree.getSelectionPath().getPath());
        });
    }

    /** The model below the root as "text[children]", children separated by spaces. */
    private static String shape(ResourceKeysTree tree) {
        // The root's own text is left out; the string starts with its children.
        return children(tree, (DefaultMutableTreeNode) tree.getModel().getRoot());
    }

    private static String children(ResourceKeysTree tree, DefaultMutableTreeNode node) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            // A leaf is printed alone, and a branch is followed by its children in brackets.
            parts.add(text(tree, child) + (child.isLeaf() ? "" : "[" + children(tree, child) + "]"));
        }
        return String.join(" ", parts);
    }

    /** The nodes the tree's renderer paints red, in preorder. */
    private static String redNodes(ResourceKeysTree tree) {
        List<String> red = new ArrayList<>();
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // The renderer is asked for an unselected, unfocused, collapsed cell on row 0, and the
            // colour is read from the component it returns.
            Color c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), 0, false).getForeground();
            // The parent check leaves out the root.
            if (node.getParent() != null && Color.RED.equals(c)) red.add(text(tree, node));
        }
        return String.join(" ", red);
    }

    private static String text(ResourceKeysTree tree, Object node) {
        return tree.convertValueToText(node, false, false, true, 0, false);
    }

    private static TreePath path(ResourceKeysTree tree, String... parts) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (String part : parts) {
            DefaultMutableTreeNode found = null;
            for (int i = 0; i < node.getChildCount(); i++) {
                // When more than one child has the text, the last one wins; assertNotNull fails
                // with the missing part as its message.
                if (part.equals(text(tree, node.getChildAt(i)))) found = (DefaultMutableTreeNode) node.getChildAt(i);
            }
            assertNotNull(part, found);
            node = found;
        }
        return new TreePath(node.getPath());
    }

    /** The editor beside the main one, found through its text pane. */
    private static Editor otherEditor(PropertiesFileEditor fileEditor) {
        List<Editor> editors = new ArrayList<>();
        edt(() -> HostFixture.find(fileEditor.getComponent(), JTextPane.class, p -> {
            // The predicate returns false, so find visits every JTextPane, and each pane's
            // "host.dataContext" property gives the editor stored under "editor".
            editors.add((Editor) ((DataContext) p.getClientProperty("host.dataContext")).getData("editor"));
            return false;
        }));
        editors.remove(fileEditor.getEditor());
        // Once the main editor is removed, the first editor left is taken as the one beside it.
        return editors.get(0);
    }

    private static Object focusOwner() {
        return edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }
}
