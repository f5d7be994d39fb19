/*
 * Checks what the plug-in's editor does together with the host. It keeps per-file editor state
 * when the file is closed and reopened, and drops its bundle listener on close. It also shows the
 * caret position in the status bar and opens a popup menu on right click. It follows bundle files
 * added and deleted on disk, and clears its modified flag after the host saves. Each test opens
 * files through a fresh HostFixture, runs Swing work on the event thread with edt, and disposes
 * the fixture after the test.
 */
package com.elvoNor.propedit.controller;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.model.BundleManager;
import com.elvoNor.propedit.view.ResourceKeysTree;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;
import com.intellij.openapi.wm.WindowManager;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.edt;
import static org.junit.Assert.*;

/** What the plug-in's editor does with the host around it. */
public class EditorHostJobsTest {
    private final HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // Caret, selection, delimiter and expanded tree nodes come back after close and reopen.
    @Test
    public void editorStateSurvivesCloseAndReopen() throws Exception {
        // The first line, "menu_file.open=Open" with its newline, takes 20 characters. So offsets
        // 22 to 30 select "nu_file." inside the second line.
        Files.write(new File(host.dir, "labels.properties").toPath(),
                "menu_file.open=Open\nmenu_file.close=Close\nmenu_edit.copy=Copy\ntool_bar=Bar\n".getBytes());
        PropertiesFileEditor first = host.open("labels.properties");
        edt(() -> {
            Editor editor = first.getEditor();
            editor.getCaretModel().moveToOffset(22);
            editor.getSelectionModel().setSelection(22, 30);
            // With "'_'" as delimiter, the three menu_ keys sit under one "menu" node, which is
            // what the reopen checks.
            HostFixture.find(first.getComponent(), JComboBox.class, c -> true).setSelectedItem("'_'");
            ResourceKeysTree tree = HostFixture.find(first.getComponent(), ResourceKeysTree.class, t -> true);
            // The parent of the first leaf is the "menu" node; that is the node that must be
            // expanded again after reopen.
            tree.expandPath(new TreePath(((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf().getPath()).getParentPath());
            FileEditorManagerImpl.getInstance(host.project()).closeFile(host.file("labels.properties"));
        });
        // The closed editor is released and no longer listens to its bundle.
        Document labelsText = first.getEditor().getDocument();
        // An edit after close must not reach the released editor's text pane, or the pane would
        // still end with the added line.
        edt(() -> labelsText.insertString(labelsText.getTextLength(), "# x\n"));
        assertFalse(edt(() -> ((JTextPane) first.getEditor().getContentComponent()).getText()).endsWith("# x\n"));
        // The bundle's listener list is private, so it is read by reflection.
        Field listeners = Bundle.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        Bundle labels = BundleManager.getInstance(host.project()).getBundleForFile(host.file("labels.properties"));
        assertFalse(((List) listeners.get(labels)).contains(first));

        // Reopening the same file must bring back the caret, selection, delimiter and expansion
        // that were set before the close.
        PropertiesFileEditor second = host.open("labels.properties");
        edt(() -> {
            Editor editor = second.getEditor();
            assertEquals(22, editor.getCaretModel().getOffset());
            assertEquals(22, editor.getSelectionModel().getSelectionStart());
            assertEquals(30, editor.getSelectionModel().getSelectionEnd());
            assertEquals("'_'", HostFixture.find(second.getComponent(), JComboBox.class, c -> true).getSelectedItem());
            ResourceKeysTree tree = HostFixture.find(second.getComponent(), ResourceKeysTree.class, t -> true);
            DefaultMutableTreeNode menu = (DefaultMutableTreeNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
            assertEquals("menu", menu.toString());
            assertEquals(3, menu.getChildCount());
            assertTrue(tree.isExpanded(new TreePath(menu.getPath())));
        });
    }

    // A caret move shows line:column, 1-based, in the status bar.
    @Test
    public void statusBarShowsTheCaretPosition() {
        Editor editor = host.open("messages.properties").getEditor();
        JLabel bar = (JLabel) WindowManager.getInstance().getStatusBar(host.project());
        // "title=" follows "app." (4 characters), so it starts at column 5, 1-based, on the
        // sample's second line.
        edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("title=")));
        assertEquals("2:5", edt(bar::getText));
    }

    // A right click in the editor opens the editor popup menu with the plug-in's actions.
    @Test
    public void rightClickOpensTheEditorPopupMenu() {
        Editor editor = host.open("messages.properties").getEditor();
        List<String> items = edt(() -> {
            JComponent content = editor.getContentComponent();
            // Both press and release use button 3, and only the press is flagged as the popup
            // trigger.
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                content.dispatchEvent(new MouseEvent(content, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                        20, 5, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
            // The first element of the menu selection path is the popup menu that the right click
            // opened.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            JPopupMenu menu = (JPopupMenu) path[0];
            assertTrue(menu.isShowing());
            List<String> texts = new ArrayList<>();
            for (MenuElement e : menu.getSubElements()) texts.add(((JMenuItem) e).getText());
            // Hiding the menu keeps it from staying open into later tests.
            menu.setVisible(false);
            return texts;
        });
        assertTrue(items.toString(), items.containsAll(List.of("Find Usages", "Edit All Values", "Next Duplicated Property",
                "Previous Duplicated Property", "Show Quick Fixes", "Smart Rename Property")));
    }

    // A bundle file created while the editor is open joins the bundle once the host's file
    // system is refreshed.
    @Test
    public void newBundleFileJoinsTheBundle() throws Exception {
        PropertiesFileEditor editor = host.open("messages.properties");
        Files.write(new File(host.dir, "messages_fr.properties").toPath(), "app.title=Application\n".getBytes());
        ((VirtualFileManagerImpl) VirtualFileManager.getInstance()).refresh();
        List<String> names = edt(() -> {
            List<String> found = new ArrayList<>();
            for (Object f : BundleManager.getInstance(host.project()).getBundleForFile(host.file("messages.properties")).getFileList()) {
                found.add(((VirtualFile) f).getName());
            }
            return found;
        });
        assertTrue(names.toString(), names.contains("messages_fr.properties"));
        // Three files: messages_fr.properties plus the sample's two.
        assertEquals(3, names.size());
        // Its keys are indexed, and the open editor's file list shows it.
        Bundle bundle = BundleManager.getInstance(host.project()).getBundleForFile(host.file("messages.properties"));
        assertTrue(edt(() -> bundle.isKeyPresentInAllFiles("app.title")));
        // The French file has no app.menu.file, so that key is no longer in all files until the
        // file is deleted.
        assertFalse(edt(() -> bundle.isKeyPresentInAllFiles("app.menu.file")));
        assertEquals(3, (int) edt(() -> HostFixture.find(editor.getComponent(), JList.class, l -> true).getModel().getSize()));

        // A deleted bundle file leaves the bundle, its index and the editor's list.
        Files.delete(new File(host.dir, "messages_fr.properties").toPath());
        ((VirtualFileManagerImpl) VirtualFileManager.getInstance()).refresh();
        assertEquals(2, (int) edt(() -> bundle.getFileList().size()));
        assertTrue(edt(() -> bundle.isKeyPresentInAllFiles("app.menu.file")));
        assertEquals(2, (int) edt(() -> HostFixture.find(editor.getComponent(), JList.class, l -> true).getModel().getSize()));
    }

    // The host's save writes the file and clears the editor's modified flag.
    @Test
    public void saveWritesTheFileAndClearsModified() throws Exception {
        PropertiesFileEditor editor = host.open("messages.properties");
        // The editor item is kept in the host editor's user data under the plug-in's key.
        PropertiesFileEditorItem item = editor.getEditor().getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
        List<Object> newValues = new ArrayList<>();
        // Records each new value the item reports, to check the modified event below.
        item.addPropertyChangeListener(e -> newValues.add(e.getNewValue()));
        edt(() -> editor.getEditor().getDocument().insertString(0, "# saved\n"));
        assertTrue(edt(editor::isModified));
        // The first edit reports modified as true.
        assertEquals(List.of(Boolean.TRUE), newValues);
        // The host's save-all writes every changed document; this goes through the host's
        // implementation class.
        edt(() -> ((FileDocumentManagerImpl) FileDocumentManagerImpl.getInstance()).saveAllDocuments());
        String onDisk = new String(Files.readAllBytes(new File(host.dir, "messages.properties").toPath()), StandardCharsets.UTF_8);
        // The file is read back as UTF-8 and must match the document's text exactly.
        assertEquals(edt(() -> editor.getEditor().getDocument().getText()), onDisk);
        assertTrue(onDisk.startsWith("# saved\n"));
        assertFalse(edt(editor::isModified));
    }
}
