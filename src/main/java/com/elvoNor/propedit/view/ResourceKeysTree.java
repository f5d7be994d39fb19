/*
 * Shows the keys of a Bundle as a Swing tree, splitting each key on a delimiter (default ".") so
 * that "app.title" becomes a group node "app" with a child holding the key item. A Hashtable maps
 * every full key prefix to its node, with "" mapped to the hidden root. populate rebuilds the
 * whole tree and map from the bundle, while bundleChanged patches both in place when keys are
 * added or removed. Selection and double-click changes are reported to registered
 * ResourceKeyChangeListeners as key strings, except while the internalModification flag is set
 * during the tree's own edits. Expanded paths from a ResourceKeysTreeState are restored after each
 * rebuild.
 */
package com.elvoNor.propedit.view;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.LightweightHint;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.TreeToolTipHandler;
import com.intellij.util.containers.ConvertingIterator;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.model.BundleChangeEvent;
import com.elvoNor.propedit.model.BundleChangeListener;
import com.elvoNor.propedit.model.BundleKeyItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ResourceKeysTree extends OperableTree implements BundleChangeListener {

    private static Logger log = Logger.getInstance(ResourceKeysTree.class.getName());

    /**
     * Popup hint that is only hidden here, when the pointer leaves the tree; this class never
     * assigns it.
     */
    public LightweightHint hint;

    /**
     * ResourceKeyChangeListeners, notified in registration order by notifyListeners.
     */
    private List resourceKeyChangeListeners;

    /**
     * Maps each full key or key prefix, joined with partsDelimiter, to its tree node, and the
     * empty string to the root. populate rebuilds it, and addKeyToTree and bundleChanged keep it
     * in step with the tree.
     */
    private Hashtable nodes;

    /**
     * True while populate or bundleChanged edit the tree, so the selection listener does not
     * report the selection changes those edits cause.
     */
    private boolean internalModification;

    /**
     * Separator that splits keys into tree levels. isKeyTokenable checks only its first character,
     * while StringTokenizer treats each of its characters as a separator.
     */
    private String partsDelimiter;

    private Bundle bundle;

    /**
     * Saved expansion state, reapplied after every rebuild; may be null.
     */
    private ResourceKeysTreeState state;

    public ResourceKeysTree(Project project) {
        setAutoscrolls(true);
        this.partsDelimiter = ".";
        this.resourceKeyChangeListeners = new ArrayList();
        this.addKeyListener(new NavigationTreeKeyListener(this));

        this.addKeyListener(new RefactoringTreeKeyListener(this, project));
        /*
          * Handling the double click
          */
        this.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {
                // A double click reports the clicked key with transferFocus set to true; a click
                // outside any row gives a null path and is ignored.
                if (e.getClickCount() == 2) { //double click
                    TreePath path = getPathForLocation(e.getX(), e.getY());
                    if (path == null) {
                        return;
                    }
                    notifyPathSelection(path, true);
                }
            }

        });
        /*
         * Notification of change of key
         */
        this.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {

                // Selection changes caused by populate or bundleChanged are not reported.
                if (internalModification) {
                    return;
                }

                TreePath path = e.getNewLeadSelectionPath();

                if (path == null) {
                    return;
                }
                // A plain selection reports the key without moving focus.
                notifyPathSelection(path, false);
                scrollPathToVisible(new TreePath(path.getPath()));
            }

        });

        // Hides the hint, if one is showing, once the pointer leaves the tree.
        this.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                if (hint != null && hint.isVisible()) {
                    hint.hide();
                }
            }
        });

        setRootVisible(false);
        setShowsRootHandles(true);

        TreeToolTipHandler.install(this);
        // Speed search matches against the same label the tree shows, so typing "title" finds the
        // node for "app.title".
        new TreeSpeedSearch(this, new ConvertingIterator.Convertor() {
            public Object convert(Object obj) {//The TreeSpeedSearch uses this method for converting TreePath object to String
                return getTextFromNode((DefaultMutableTreeNode) ((TreePath) obj).getLastPathComponent());
            }
        });

        setCellRenderer(new MyTreeCellRenderer());
    }

    /**
     * Paints a node red when it or any descendant holds a key missing from some bundle file.
     * Non-leaf nodes that are themselves keys get folder icons, such as "app" when both "app" and
     * "app.title" exist.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
        public MyTreeCellRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // Super runs first so its default colours and icon are in place before they are
            // overridden below.
            super.getTreeCellRendererComponent(tree, value, sel,
                    expanded, leaf, row,
                    hasFocus);

            if (hasNotAllPropertiesPresentChildren(node)) {
                setForeground(Color.RED);
            }
            if (!leaf && value instanceof DefaultMutableTreeNode) {
                Object userObject = node.getUserObject();
                if (userObject instanceof BundleKeyItem) {
                    if (expanded) {
                        setIcon(IconLoader.getIcon("/resources/folderOpenWithProperty.png"));

                    } else {
                        setIcon(IconLoader.getIcon("/resources/folderWithProperty.png"));

                    }
                }
            }
            return this;
        }

    }

    /**
     * Depth-first search that returns true as soon as this node or any descendant holds a
     * BundleKeyItem the bundle reports as absent from some file. Group nodes holding plain strings
     * count only through their children. A bundle must be set.
     */
    public boolean hasNotAllPropertiesPresentChildren(DefaultMutableTreeNode node) {
        BundleKeyItem bundleKeyItem = null;

        if (node.getUserObject() instanceof BundleKeyItem) {
            bundleKeyItem = (BundleKeyItem) (node.getUserObject());
            if (!this.bundle.isItemPresentInAllFiles(bundleKeyItem)) {
                return true;
            }
        }

        if (!node.isLeaf()) {
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (hasNotAllPropertiesPresentChildren((DefaultMutableTreeNode) node.getChildAt(i))) {
                    return true;
                }
            }

        }
        return false;
    }

    public void fireKeyChanged(ResourceKeyChangeEvent event) {
        notifyListeners(event);
    }

    /**
     * Listeners are called synchronously on the caller's thread, in the order they were added.
     */
    private void notifyListeners(ResourceKeyChangeEvent event) {
        Iterator iterator = this.resourceKeyChangeListeners.iterator();
        while (iterator.hasNext()) {
            ResourceKeyChangeListener listener = (ResourceKeyChangeListener) iterator.next();
            listener.keyChanged(event);
        }
    }

    /**
     * Builds a node's label. A key item shows only the part after the last delimiter when its key
     * is tokenable, so "app.title" gives "title", while "a..b" or ".x" stay whole. An item with an
     * empty property name, and any plain-string group node, use toString().
     */
    private String getTextFromNode(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();
        String result = userObject.toString();
        if (userObject instanceof BundleKeyItem) {
            String fullName = ((BundleKeyItem) userObject).getPropertyName();
            if (fullName.length() > 0) {
                if (fullName.lastIndexOf(this.partsDelimiter) != -1 && isKeyTokenable(fullName))
                    result = fullName.substring(fullName.lastIndexOf(this.partsDelimiter) + 1);
                else
                    result = fullName;
            }
        }

        return result;
    }

    public void addKeyChangeListener(ResourceKeyChangeListener listener) {
        this.resourceKeyChangeListeners.add(listener);
    }

    /**
     * JTree uses this for row text, so rows show the short labels from getTextFromNode instead of
     * the user object's toString().
     */
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            String result = getTextFromNode(value);
            if (result != null) {
                return result;
            }

            return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        }

        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    public void removeKeyChangeListener(ResourceKeyChangeListener listener) {
        this.resourceKeyChangeListeners.remove(listener);
    }

    /**
     * Registers this tree as the bundle's listener and rebuilds at once; disposeTree undoes the
     * registration.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        bundle.addBundleListener(this);
        populate();
    }

    /**
     * A new delimiter reshapes the whole hierarchy, so the tree is rebuilt from the current
     * bundle, which must already be set.
     */
    public void setPartsDelimiter(String delimiter) {
        this.partsDelimiter = delimiter;
        populate();
    }

    /**
     * Builds a fresh node map and model from every key in the bundle, then reapplies the saved
     * expansion state.
     */
    private void populate() {
        // Set before setModel, whose selection reset would otherwise reach the selection listener.
        this.internalModification = true;
        log.info("tree population started");
        DefaultMutableTreeNode root = null;
        this.nodes = new Hashtable();
        root = new DefaultMutableTreeNode("root");
        // The root is stored under the empty prefix, which addKeyToTree uses as the parent of
        // first-level tokens.
        nodes.put("", root);
        Map propMap = bundle.getKeyItemsMap();
        Set keySet = propMap.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            BundleKeyItem bundleKeyItem = (BundleKeyItem) propMap.get(key);
            // sortedSource is true, so nodes are appended in the map's iteration order without
            // searching for a sorted place. notify is false because the model is created only
            // after all nodes exist.
            addKeyToTree(key, bundleKeyItem, false, true);

        }
        DefaultTreeModel model = new DefaultTreeModel(root);
        this.setModel(model);
        log.info("tree populated");
        this.repaint();
        log.info("tree repainted");

        if (this.state != null) {
            applyState();
        }
        this.internalModification = false;
    }

    /**
     * Adds one key, creating any missing intermediate nodes, and returns the node that holds the
     * key. With notify set it fires model insert events, expands the parent and selects the new
     * node. With sortedSource false it puts each new node at its sorted place among its siblings,
     * ordered by label.
     */
    private DefaultMutableTreeNode addKeyToTree(String key, BundleKeyItem bundleKeyItem, boolean notify, boolean sortedSource) {
        if (isKeyTokenable(key)) {
            String currKey = "";
            String prevKey = "";
            // With delimiter "." the key "app.main.title" yields currKey "app", then "app.main",
            // then "app.main.title", and each step finds its parent under the previous prefix.
            StringTokenizer tokenizer = new StringTokenizer(key, this.partsDelimiter);
            while (tokenizer.hasMoreTokens()) {

                String token = tokenizer.nextToken();
                if (currKey == "") {
                    currKey = token;
                } else {
                    currKey = currKey + this.partsDelimiter + token;
                }

                // The parent is present because the previous step created or found it, and the
                // first token's parent is the root stored under "".
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodes.get(prevKey);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(currKey);
                if (node == null) {
                    // Only the last token's node carries the BundleKeyItem; intermediate nodes
                    // hold just their token as a string.
                    if (tokenizer.hasMoreTokens()) {
                        node = new DefaultMutableTreeNode(token);
                    } else {
                        node = new DefaultMutableTreeNode(bundleKeyItem);
                    }
                    boolean inserted = false;
                    int childIndex = 0;
                    // An empty parent needs no search. A -1 from getInsertPosition means no
                    // sibling sorts after the label, so the node is appended.
                    if (!sortedSource && !parentNode.isLeaf()) {
                        String textFromNode = getTextFromNode(node);
                        childIndex = getInsertPosition(parentNode, textFromNode);
                        if (childIndex >= 0) {
                            parentNode.insert(node, childIndex);
                            log.info("node inserted");
                            inserted = true;
                        }
                    }
                    if (!inserted) {
                        parentNode.add(node);
                    }
                    nodes.put(currKey, node);

                    // The index in the event must match where the node actually went, hence the
                    // two cases.
                    if (notify) {
                        if (!inserted) {
                            ((DefaultTreeModel) getModel()).nodesWereInserted(parentNode, new int[]{parentNode.getChildCount() - 1});
                        } else {
                            ((DefaultTreeModel) getModel()).nodesWereInserted(parentNode, new int[]{childIndex});
                        }
                        expandPath(new TreePath(parentNode.getPath()));
                        this.getSelectionModel().setSelectionPath(new TreePath(node.getPath()));
                    }
                } else {
                    // An existing node for the full key, such as a group node "app" created
                    // earlier for "app.title", takes over the key item. Existing intermediate
                    // nodes are left as they are.
                    if (!tokenizer.hasMoreTokens()) {
                        node.setUserObject(bundleKeyItem);
                    }
                }
                prevKey = currKey;
            }

            return (DefaultMutableTreeNode) nodes.get(currKey);

        } else {
            // Keys that would split into empty parts, like ".x", "x." or "a..b", are not split.
            // They sit directly under the root and are mapped by their full text.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodes.get("");
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(key);

            if (node == null) {
                node = new DefaultMutableTreeNode(bundleKeyItem);
                boolean inserted = false;
                int childIndex = 0;
                // Linear scan for the first sibling whose label sorts after the new one; if none
                // does, the node is appended.
                if (!sortedSource && !parentNode.isLeaf()) {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getFirstChild();
                    while (childNode != null) {
                        if (getTextFromNode(childNode).compareTo(getTextFromNode(node)) > 0) {
                            parentNode.insert(node, childIndex);
                            log.info("node inserted");

                            inserted = true;
                            break;
                        }
                        childIndex++;
                        childNode = childNode.getNextSibling();
                    }
                }
                if (!inserted) {
                    parentNode.add(node);
                }
                nodes.put(key, node);

                if (notify) {
                    if (!inserted) {
                        ((DefaultTreeModel) getModel()).nodesWereInserted(parentNode, new int[]{parentNode.getChildCount() - 1});
                    } else {
                        ((DefaultTreeModel) getModel()).nodesWereInserted(parentNode, new int[]{childIndex});
                    }
                    expandPath(new TreePath(parentNode.getPath()));
                    this.getSelectionModel().setSelectionPath(new TreePath(node.getPath()));
                }
            } else {
                node.setUserObject(bundleKeyItem);
            }
            return (DefaultMutableTreeNode) nodes.get(key);


        }
    }

    /**
     * Binary search over the parent's children, taken as sorted by label, for the index of the
     * first child whose label compares greater than textFromNode; returns -1 if none does. The
     * parent must have at least one child. For children "a","c","e" and text "d": pos 1 ("c")
     * moves low to 1, pos 2 ("e") moves high to 2, pos 1 again makes no progress, and the linear
     * scan from 1 returns 2.
     */
    private int getInsertPosition(DefaultMutableTreeNode parentNode, String textFromNode) {
        int childCount = parentNode.getChildCount();
        int low = 0;
        int high = childCount;
        int pos = low + (high - low) / 2;
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(pos);
        while (low != high) {
            if (childNode != null && getTextFromNode(childNode).compareTo(textFromNode) > 0) {
                high = pos; //move to left
            } else if (childNode != null && getTextFromNode(childNode).compareTo(textFromNode) < 0) {
                low = pos; //move right;
            }
            // When the midpoint stops moving, which also happens when a child's label equals the
            // text, the search falls back to a linear scan from low.
            if (pos == low + (high - low) / 2) {
                for (int i = low; i < childCount; i++) {
                    childNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
                    if (childNode != null && getTextFromNode(childNode).compareTo(textFromNode) > 0) {
                        return i;
                    }
                }
                return -1;
            }
            pos = low + (high - low) / 2;
            childNode = (DefaultMutableTreeNode) parentNode.getChildAt(pos);

        }
        return low;
    }

    /**
     * Returns false when the key starts or ends with the delimiter's first character, or has two
     * of them in a row, since splitting would give empty parts. Keys of zero or one character
     * always pass.
     */
    private boolean isKeyTokenable(String key) {
        char[] chars = new char[key.length()];
        key.getChars(0, key.length(), chars, 0);
        for (int i = 0; i < chars.length - 1; i++) {
            if ((i == 0 && chars[i] == this.partsDelimiter.charAt(0)) || (((chars.length - 1) > 0) && (chars[chars.length - 1] == this.partsDelimiter.charAt(0)))) {
                return false;
            } else if ((chars[i] == this.partsDelimiter.charAt(0)) && (i + 1 < chars.length) && (chars[i + 1] == this.partsDelimiter.charAt(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unregisters from the bundle given to setBundle, so the tree gets no further bundle events.
     */
    public void disposeTree() {
        this.bundle.removeBundleListener(this);
    }

    /**
     * Applies a bundle change in place. Added keys go in at sorted positions with model events.
     * Removed keys are detached together with group ancestors left empty, and removed keys that
     * still have children become plain group nodes. Listeners hear of a new key only if a key was
     * selected before and the selected key changed.
     */
    public void bundleChanged(BundleChangeEvent event) {
        // Captured before editing so the final check can tell whether the change moved or cleared
        // the selection.
        String selectedKey = getSelectedKey();
        this.internalModification = true;

        log.info("tree modification");
        DefaultMutableTreeNode addedNode = null;

        Set addedKeyItems = event.getAddedKeyItems();
        Iterator iterator = addedKeyItems.iterator();
        while (iterator.hasNext()) {
            BundleKeyItem bundleKeyItem = (BundleKeyItem) iterator.next();
            // Only the node of the last added item is kept; it is the one selected at the end.
            addedNode = addKeyToTree(bundleKeyItem.getPropertyName(), bundleKeyItem, true, false);
        }

        log.info("new nodes added");

        ArrayList toRemove = new ArrayList();

        Set removedKeyItems = event.getRemovedKeyItems();
        iterator = removedKeyItems.iterator();
        while (iterator.hasNext()) {
            BundleKeyItem bundleKeyItem = (BundleKeyItem) iterator.next();
            DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode) nodes.get(bundleKeyItem.getPropertyName());
            if (keyNode != null) {
                // Walks upward from the removed key's node and records each visited node's full
                // key for the map cleanup below.
                while (true) {
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) keyNode.getParent();
                    if (parentNode == null) {
                        break;
                    }
                    int index = parentNode.getIndex(keyNode);
                    String keyValue = "";
                    if (keyNode.getUserObject() instanceof BundleKeyItem) {
                        keyValue = ((BundleKeyItem) keyNode.getUserObject()).getPropertyName();
                    } else {
                        Object[] pathEls = keyNode.getPath();
                        keyValue = getFullKeyNameForTreePath(pathEls);
                    }

                    toRemove.add(keyValue);
                    // A node that still has children stays in the tree; only its label changes in
                    // the cleanup pass.
                    if (!keyNode.isLeaf()) {
                        break;
                    }

                    parentNode.remove(keyNode);
                    ((DefaultTreeModel) getModel()).nodesWereRemoved(parentNode, new int[]{index}, new Object[]{keyNode});

                    keyNode = parentNode;
                    // Stops at a parent that still has other children or holds a key item with
                    // bundle entries. An emptied group node is removed on the next pass, and the
                    // root ends the walk because it has no parent.
                    if (keyNode == null || ((keyNode.getUserObject() instanceof BundleKeyItem) && ((BundleKeyItem) keyNode.getUserObject()).getBundleItems().size() > 0) || !keyNode.isLeaf())
                        break;

                }

            }
        }
        log.info("removed nodes from model");


        // Detached nodes are leaves and leave the map. A kept non-leaf node gets its last key part
        // as a plain string ("app.title" becomes "title"), so it renders and behaves as a group
        // node.
        for (int i = 0; i < toRemove.size(); i++) {
            DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode) nodes.get(toRemove.get(i));
            if (keyNode != null) {
                if (keyNode.isLeaf()) {
                    nodes.remove(toRemove.get(i));
                } else {
                    String keyName = toRemove.get(i).toString();
                    String lastKeyPart = keyName;
                    if (keyName.lastIndexOf(partsDelimiter) >= 0) {
                        int lastKeyPartBegin = keyName.lastIndexOf(partsDelimiter) + 1;
                        if (lastKeyPartBegin < keyName.length()) {
                            lastKeyPart = keyName.substring(lastKeyPartBegin);
                        }
                    }
                    keyNode.setUserObject(lastKeyPart);
                }
            }
        }
        log.info("removed unused nodes from map");
        // Cleared before the added node is selected so that this selection is reported to
        // listeners.
        this.internalModification = false;
        if (addedNode != null) {
            this.getSelectionModel().setSelectionPath(new TreePath(addedNode.getPath()));
        }
        this.repaint();

        // Fires with the current key, which is null when the selection is now empty or on a group
        // node.
        if (selectedKey != null && !selectedKey.equals(getSelectedKey())) {
            fireKeyChanged(new ResourceKeyChangeEvent(this, getSelectedKey()));

        }

    }

    /**
     * Checks only this node, unlike hasNotAllPropertiesPresentChildren; group nodes holding plain
     * strings give false.
     */
    public boolean isNotAllPropertiesPresent(DefaultMutableTreeNode node) {
        BundleKeyItem bundleKeyItem = null;
        if (node.getUserObject() instanceof BundleKeyItem) {
            bundleKeyItem = (BundleKeyItem) node.getUserObject();
            return (bundleKeyItem != null && !bundle.isItemPresentInAllFiles(bundleKeyItem));
        }
        return false;
    }

    /**
     * Returns a property name only when the selected node holds a key item; group nodes and an
     * empty selection give null.
     */
    public String getSelectedKey() {
        if (this.getSelectionPath() != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent();
            if (node != null && node instanceof DefaultMutableTreeNode) {
                Object userObject = node.getUserObject();
                if (userObject instanceof BundleKeyItem) {
                    return ((BundleKeyItem) userObject).getPropertyName();
                }
            }
        }
        return null;
    }

    /**
     * For a group node the key is rebuilt from the path labels, so selecting "app" reports "app".
     */
    private void notifyPathSelection(TreePath path, boolean transferFocus) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
            String keyValue = null;
            Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
            if (userObject instanceof BundleKeyItem) {
                keyValue = ((BundleKeyItem) userObject).getPropertyName();
            } else {
                Object[] pathEls = path.getPath();
                keyValue = getFullKeyNameForTreePath(pathEls);
            }
            fireKeyChanged(new ResourceKeyChangeEvent(this, keyValue, transferFocus));
        }
    }

    /**
     * Joins the labels of each path element after the root with the delimiter. Path [root, "app",
     * item "app.title"] gives "app" + "." + "title" = "app.title". A path holding only the root
     * gives "".
     */
    public String getFullKeyNameForTreePath(Object[] pathEls) {
        String keyValue = "";
        for (int i = 1; i < pathEls.length; i++) {
            DefaultMutableTreeNode el = (DefaultMutableTreeNode) pathEls[i];
            if (keyValue.length() > 0) {
                keyValue = keyValue + partsDelimiter;
            }
            keyValue = keyValue + getTextFromNode(el);
        }
        return keyValue;
    }

    /**
     * Keeps the state for later rebuilds and applies it to the current tree now.
     */
    public void setState(ResourceKeysTreeState state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        if (this.state != null) {
            Set expandedPathes = this.state.getExpandedPathes();
            if (expandedPathes != null) {
                Iterator iterator = expandedPathes.iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    try {
                        // A saved key with no node makes nodes.get return null, and the resulting
                        // exception is caught so the remaining keys still expand.
                        TreePath treePath = new TreePath(((DefaultMutableTreeNode) nodes.get(key)).getPath());
                        expandPath(treePath);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public Bundle getBundle() {
        return this.bundle;
    }
}
