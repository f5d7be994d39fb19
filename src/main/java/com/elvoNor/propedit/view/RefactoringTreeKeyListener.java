package com.elvoNor.propedit.view;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.project.Project;
import com.elvoNor.propedit.refactoring.rename.SmartRenamePropertyProcessor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class RefactoringTreeKeyListener extends KeyAdapter {
  private ResourceKeysTree keysTree;
  private Project project;

  public RefactoringTreeKeyListener(ResourceKeysTree keysTree, Project project) {
    this.project = project;
    this.keysTree = keysTree;
  }

  /**
   * The action is looked up on every release, so a remapped keymap takes effect. Only its first
   * shortcut counts, and only if that is a keyboard one; with no shortcut nothing happens.
   */
  public void keyReleased(KeyEvent e) {
    keysTree = (ResourceKeysTree) e.getSource();
    AnAction action = ActionManager.getInstance().getAction("SmartRenameProperty");
    final Shortcut[] shortcuts = action.getShortcutSet().getShortcuts();
    final Shortcut shortcut = shortcuts.length > 0 ? shortcuts[0] : null;
    if (!(shortcut instanceof KeyboardShortcut)) {
      return;
    }
    // getKeyStroke(int, int) builds a key-pressed stroke, so it can match the keymap's stroke even
    // on release. Only the first stroke of a shortcut is compared.
    if (KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()).equals(((KeyboardShortcut) shortcut).getFirstKeyStroke())) {
      TreePath path = keysTree.getSelectionPath();
      // With nothing selected there is no prefix to rename.
      if (path == null) return;
      SmartRenamePropertyProcessor processor = new SmartRenamePropertyProcessor(
        keysTree.getBundle(),
        keysTree.getFullKeyNameForTreePath(path.getPath()), project);
      processor.rename();
    }
  }
}
