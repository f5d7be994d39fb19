/*
 * Moves the selection of a ResourceKeysTree to the next or previous node with incomplete
 * translations when F2 is pressed. keyPressed picks one of four searches from the modifiers. The
 * two sibling searches scan the selected node's siblings, and the two tree searches walk every
 * node in pre-order through getNextNodeFor and getPreviousNodeFor. Each search runs from the
 * selection to the end, then wraps round and stops on reaching the selection again. It selects the
 * first hit and leaves the selection unchanged when there is none.
 */
package com.elvoNor.propedit.view;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class NavigationTreeKeyListener extends KeyAdapter {
  /**
   * Replaced by the event source on every key press, so the listener acts on whichever tree sent
   * the event.
   */
  private ResourceKeysTree keysTree;

  public NavigationTreeKeyListener(ResourceKeysTree keysTree) {
    this.keysTree = keysTree;
  }

  // F2 jumps to the next sibling with missing translations; Shift reverses direction,
  // Ctrl walks the whole tree instead of the siblings.
  public void keyPressed(KeyEvent e) {
    keysTree = (ResourceKeysTree) e.getSource();
    // Every search starts from the selection, so with nothing selected there is nothing to do.
    if (keysTree.getSelectionPath() == null) return;
    // Plain F2 is tested first because 0 also passes each mask test below. Shift+F2 and Ctrl+F2
    // only match when no other modifier is held, and Ctrl+Shift+F2 fails both single-mask tests
    // and falls through to the last branch.
    if ((e.getKeyCode() == KeyEvent.VK_F2) && (e.getModifiers() == 0)) {
      nextSiblingError();
    } else if ((e.getKeyCode() == KeyEvent.VK_F2) && ((e.getModifiers() & InputEvent.SHIFT_MASK)
        == e.getModifiers())) {
      previousSiblingError();
    } else if ((e.getKeyCode() == KeyEvent.VK_F2) && ((e.getModifiers() & InputEvent.CTRL_MASK)
        == e.getModifiers())) {
      nextError();
    } else if ((e.getKeyCode() == KeyEvent.VK_F2) && ((e.getModifiers() &
        (InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) == e.getModifiers())) {
      previousError();
    }
  }

  private void nextError() {
    DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode) keysTree.getSelectionPath()
        .getLastPathComponent();
    DefaultMutableTreeNode node = sourceNode;
    // The first loop runs to the end of the pre-order walk. The second wraps from the root's first
    // successor, so the root itself is never tested, and it stops at the source.
    while ((node = getNextNodeFor(node)) != null) {
      if (selectIfNotFullyTranslated(node)) return;
    }
    node = ((DefaultMutableTreeNode) keysTree.getModel().getRoot());
    while ((node = getNextNodeFor(node)) != null && !node.equals(sourceNode)) {
      if (selectIfNotFullyTranslated(node)) return;
    }
  }

  private void previousError() {
    DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode) keysTree.getSelectionPath()
        .getLastPathComponent();
    DefaultMutableTreeNode node = sourceNode;
    while ((node = getPreviousNodeFor(node)) != null) {
      if (selectIfNotFullyTranslated(node)) return;
    }
    node = ((DefaultMutableTreeNode) keysTree.getModel().getRoot());
    // Descending along last children reaches the final node of the pre-order walk, where the
    // backward wrap starts.
    while (!node.isLeaf()) {
      node = (DefaultMutableTreeNode) node.getLastChild();
    }
    for (; node != null && !node.equals(sourceNode); node = getPreviousNodeFor(node)) {
      if (selectIfNotFullyTranslated(node)) return;
    }
  }

  /**
   * Reverse pre-order step: for root R with children A (a1, a2) and leaf B, the step from B goes
   * to A and then down to a2, the step from a1 goes up to A, and the step from R returns null.
   */
  private DefaultMutableTreeNode getPreviousNodeFor(DefaultMutableTreeNode node) {
    if (node.getPreviousSibling() != null) {
      node = node.getPreviousSibling();
      while (!node.isLeaf()) {
        node = (DefaultMutableTreeNode) node.getLastChild();
      }
      return node;
    }
    return (DefaultMutableTreeNode) node.getParent();
  }

  /**
   * Pre-order step: in the same tree, a2 has no next sibling, so the climb reaches A and returns
   * B. From B no ancestor has a next sibling, so the walk ends with null.
   */
  private DefaultMutableTreeNode getNextNodeFor(DefaultMutableTreeNode node) {
    if (!node.isLeaf()) return (DefaultMutableTreeNode) node.getFirstChild();
    if (node.getNextSibling() != null) return node.getNextSibling();
    node = (DefaultMutableTreeNode) node.getParent();
    while (node != null && node.getNextSibling() == null) {
      node = (DefaultMutableTreeNode) node.getParent();
    }
    if (node != null && node.getNextSibling() != null) return node.getNextSibling();
    return null;
  }

  private void previousSiblingError() {
    DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode) keysTree.getSelectionPath()
        .getLastPathComponent();
    DefaultMutableTreeNode node = sourceNode;
    while ((node = node.getPreviousSibling()) != null) {
      if (selectIfNotFullyTranslatedOrChildren(node)) return;
    }
    // Wraps to the parent's last child and walks back until the source is reached again.
    node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) sourceNode
        .getParent()).getLastChild();
    for (; node != null && !node.equals(sourceNode); node = node.getPreviousSibling()) {
      if (selectIfNotFullyTranslatedOrChildren(node)) return;
    }
  }

  private void nextSiblingError() {
    DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode) keysTree.getSelectionPath()
        .getLastPathComponent();
    DefaultMutableTreeNode node = sourceNode;
    while ((node = node.getNextSibling()) != null) {
      if (selectIfNotFullyTranslatedOrChildren(node)) return;
    }
    node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) sourceNode
        .getParent()).getFirstChild();
    for (; node != null && !node.equals(sourceNode); node = node.getNextSibling()) {
      if (selectIfNotFullyTranslatedOrChildren(node)) return;
    }
  }

  /**
   * Same as selectIfNotFullyTranslated except that the tree is asked
   * hasNotAllPropertiesPresentChildren, the test used for sibling jumps; true stops the caller's
   * loop once the node is selected and scrolled to.
   */
  private boolean selectIfNotFullyTranslatedOrChildren(DefaultMutableTreeNode node) {
    if (keysTree.hasNotAllPropertiesPresentChildren(node)) {
      TreePath path = new TreePath(node.getPath());
      keysTree.setSelectionPath(path);
      keysTree.scrollPathToVisible(path);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Selects the node and scrolls it into view when the tree reports isNotAllPropertiesPresent;
   * returning true ends the caller's search.
   */
  private boolean selectIfNotFullyTranslated(DefaultMutableTreeNode node) {
    if (keysTree.isNotAllPropertiesPresent(node)) {
      TreePath path = new TreePath(node.getPath());
      keysTree.setSelectionPath(path);
      keysTree.scrollPathToVisible(path);
      return true;
    } else {
      return false;
    }
  }
}
