/*
 * Two key tree cases, each on a file written into the host's directory or on the sample bundle.
 * One adds a key beside a lone child and checks where the new node lands after the re-parse. The
 * other checks that F2, Shift+F2 and Ctrl+Shift+F2 wrap round and stop on a key missing from
 * t_de.properties. node searches the tree's model breadth-first for the node whose BundleKeyItem
 * has the given name, and text prints a node as the tree's renderer text.
 */
package com.elvoNor.propedit.view;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.model.BundleKeyItem;
import com.intellij.openapi.editor.Document;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class KeyTreeSlipsTest {
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // A key added next to a lone child is inserted in order after the re-parse.
    @Test
    public void keyAddedNextToALoneChildKeepsTheOrder() {
        PropertiesFileEditor editor = host.open("messages.properties");
        ResourceKeysTree tree = HostFixture.find(editor.getComponent(), ResourceKeysTree.class, t -> true);
        Document document = editor.getEditor().getDocument();
        // The text goes at the end of the document; its leading newline starts app.main.x on a
        // line of its own.
        HostFixture.edt(() -> document.insertString(document.getTextLength(), "\napp.main.x=1\n"));
        // The tree only shows the new key after the re-parse, so the wait comes before reading it.
        HostFixture.waitReparse();
        String order = HostFixture.edt(() -> {
            // The parent of app.main.class is the main node, where class was the only child before
            // the edit.
            DefaultMutableTreeNode main = (DefaultMutableTreeNode) node(tree, "app.main.class").getParent();
            return text(tree, main.getChildAt(0)) + " " + text(tree, main.getChildAt(1));
        });
        // "class x" means the new node was put after class in key order.
        assertEquals("class x", order);
    }

    // Each F2 walk tests the node where its wrap-round starts.
    @Test
    public void f2WalksTestTheNodeWhereTheWrapStarts() throws Exception {
        Files.write(new File(host.dir, "t.properties").toPath(), "k.x=1\nk.y=2\nk.z=3\nm.x=1\nm.y=2\nm.z=3\n".getBytes());
        // The German file lacks k.x and m.z, so these two are the only keys missing a translation.
        Files.write(new File(host.dir, "t_de.properties").toPath(), "k.y=2\nk.z=3\nm.x=1\nm.y=2\n".getBytes());
        ResourceKeysTree tree = HostFixture.find(host.open("t.properties").getComponent(), ResourceKeysTree.class, t -> true);
        // Going forward from k.y, k.z is complete, so the walk wraps round the k siblings and
        // stops on k.x.
        assertEquals("k.x", f2(tree, "k.y", 0));
        // Going backward from m.y, m.x is complete, so the walk wraps to the end of the m siblings
        // and stops on m.z.
        assertEquals("m.z", f2(tree, "m.y", InputEvent.SHIFT_DOWN_MASK));
        // Ctrl+Shift+F2 walks the whole tree backward from k.x, the first key, so it wraps to the
        // last key m.z.
        assertEquals("m.z", f2(tree, "k.x", InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
    }

    /** Selects the key, presses F2 with the modifiers on the tree and returns the selected key. */
    private static String f2(ResourceKeysTree tree, String key, int modifiers) {
        return HostFixture.edt(() -> {
            tree.setSelectionPath(new TreePath(node(tree, key).getPath()));
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            return tree.getSelectedKey();
        });
    }

    private static String text(ResourceKeysTree tree, Object node) {
        // The node is printed as if not selected, not expanded, a leaf on row 0 without focus.
        return tree.convertValueToText(node, false, false, true, 0, false);
    }

    /** Called on the EDT. */
    private static DefaultMutableTreeNode node(ResourceKeysTree tree, String key) {
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() instanceof BundleKeyItem && key.equals(((BundleKeyItem) n.getUserObject()).getPropertyName())) return n;
        }
        // Reached only after every node was visited without a match.
        throw new AssertionError("no node " + key);
    }
}
