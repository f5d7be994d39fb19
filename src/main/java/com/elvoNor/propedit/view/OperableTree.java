package com.elvoNor.propedit.view;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree that can expand or collapse all its nodes at once, for the toolbar's Expand All and
 * Collapse All.
 */
public class OperableTree extends JTree {

    /**
     * Starts with an empty model rather than JTree's sample data; subclasses install their own.
     */
    public OperableTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("")));
    }

    public void expandAll() {
        TreeModel model = getModel();
        if (model != null && model.getRoot() != null) {
            expand(new TreePath(model.getRoot()));
        }
    }

    /**
     * A hidden root stays expanded, or the tree would show no rows at all.
     */
    public void collapseAll() {
        TreeModel model = getModel();
        if (model != null && model.getRoot() != null) {
            collapse(new TreePath(model.getRoot()), !isRootVisible());
        }
    }

    // Parents first, so each child path is visible when it is expanded.
    private void expand(TreePath path) {
        TreeModel model = getModel();
        Object node = path.getLastPathComponent();
        if (model.isLeaf(node)) {
            return;
        }
        expandPath(path);
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++) {
            expand(path.pathByAddingChild(model.getChild(node, i)));
        }
    }

    // Children first, so no expanded state is left behind under a collapsed parent. A path never
    // expanded has no expanded descendants, so it is skipped.
    private void collapse(TreePath path, boolean keepExpanded) {
        TreeModel model = getModel();
        Object node = path.getLastPathComponent();
        if (model.isLeaf(node) || !hasBeenExpanded(path)) {
            return;
        }
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++) {
            collapse(path.pathByAddingChild(model.getChild(node, i)), false);
        }
        if (!keepExpanded) {
            collapsePath(path);
        }
    }
}
