/*
 * Checks that the plug-in loads in a booted host. It checks its components, the built-in action
 * ids replaced by its own actions, the Smart Rename keyboard shortcut and the Edit All Values
 * action. It also checks that opening a bundle file shows the key tree, the list of bundle files
 * and a second text editor.
 */
package com.elvoNor.propedit;

import com.elvoNor.propedit.action.PropertiesFileActionsWrapper;
import com.elvoNor.propedit.action.PropertiesFindUsagesAction;
import com.elvoNor.propedit.action.PropertiesGotoDeclarationAction;
import com.elvoNor.propedit.action.PropertiesGotoImplementationAction;
import com.elvoNor.propedit.action.SmartRenamePropertyAction;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.view.ResourceKeysTree;
import com.intellij.idea.IdeaHost;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.application.ApplicationManager;

import javax.swing.JList;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class PluginLoadTest {
    /**
     * JUnit makes a new instance for each test, so each test boots its own host on a fresh copy,
     * and tearDown disposes it.
     */
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // Components from plugin.xml, the wrapped ids and the plug-in's own actions.
    @Test
    public void pluginLoads() {
        assertNotNull(PropertiesFileEditorComponent.getInstance());
        assertNotNull(ApplicationManager.getApplication().getComponent(PropertiesFileActionsWrapper.class));
        // The host must report exactly two registered components.
        assertEquals(2, IdeaHost.getComponents().length);
        ActionManager am = ActionManager.getInstance();
        assertTrue(am.getAction("FindUsages") instanceof PropertiesFindUsagesAction);
        assertTrue(am.getAction("GotoDeclaration") instanceof PropertiesGotoDeclarationAction);
        assertTrue(am.getAction("GotoImplementation") instanceof PropertiesGotoImplementationAction);
        assertTrue(am.getAction("SmartRenameProperty") instanceof SmartRenamePropertyAction);
        // Only the first shortcut of the set is checked.
        assertTrue(am.getAction("SmartRenameProperty").getShortcutSet().getShortcuts()[0] instanceof KeyboardShortcut);
        assertNotNull(am.getAction("PropertiesEditor.EditAllValues"));
    }

    // The editor with its key tree, bundle file list and second editor.
    @Test
    public void openingABundleFileShowsTreeListAndSecondEditor() {
        PropertiesFileEditor editor = host.open("messages.properties");
        assertNotNull(editor);
        // Predicates that accept anything return the first tree and the first list found.
        ResourceKeysTree tree = HostFixture.find(editor.getComponent(), ResourceKeysTree.class, t -> true);
        TreeModel model = tree.getModel();
        // The root's first child shows the key segment "app".
        assertEquals("app", model.getChild(model.getRoot(), 0).toString());
        JList list = HostFixture.find(editor.getComponent(), JList.class, l -> true);
        // Two entries means both files of the bundle are listed.
        assertEquals(2, list.getModel().getSize());
        assertEquals(2, countEditors(editor));
    }

    /**
     * Counts every JTextPane: the predicate counts and returns false, so find visits the whole
     * component tree. The test expects two text panes, the main editor and the second editor.
     */
    private static int countEditors(PropertiesFileEditor editor) {
        int[] n = {0};
        HostFixture.find(editor.getComponent(), javax.swing.JTextPane.class, p -> {
            n[0]++;
            return false;
        });
        return n[0];
    }
}
