/*
 * Holds the set of expanded tree paths as full key strings and persists it through JDOM.
 * setState(tree) captures the set from a ResourceKeysTree, and writeExternal and readExternal
 * store and load it as "expanded" children of a "NAVIGATION_TREE" element. The tree reads the set
 * back through getExpandedPathes to expand the matching nodes.
 */
package com.elvoNor.propedit.view;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class ResourceKeysTreeState implements JDOMExternalizable {

    private HashSet expandedPathes;

    /**
     * Replaces the set only when a NAVIGATION_TREE child exists; otherwise the current set,
     * possibly null, stays.
     */
    public void readExternal(Element parentNode) throws InvalidDataException {
        Element stateElement = parentNode.getChild("NAVIGATION_TREE");
        if (stateElement != null) {
            expandedPathes = new HashSet();
            List optionList = stateElement.getChildren("expanded");
            Iterator i = optionList.iterator();
            while (i.hasNext()) {
                Element e = (Element) i.next();
                String path = e.getAttributeValue("path");
                expandedPathes.add(path);
            }
        }
    }

    /**
     * Writes nothing while the set is null, so an unset state adds no element.
     */
    public void writeExternal(Element parentElement) throws WriteExternalException {
        if (expandedPathes != null) {
            Element stateElement = new Element("NAVIGATION_TREE");
            for (Iterator iterator = expandedPathes.iterator(); iterator.hasNext();) {
                String s = (String) iterator.next();

                Element element = new Element("expanded");
                element.setAttribute("path", s);
                stateElement.addContent(element);
            }
            parentElement.addContent(stateElement);
        }

    }

    public HashSet getExpandedPathes() {
        return expandedPathes;
    }


    /**
     * Replaces the set with the full key of each expanded path under the root. Keys come from the
     * tree's getFullKeyNameForTreePath, so they match the keys in the tree's node map.
     */
    public void setState(ResourceKeysTree tree) {
        expandedPathes = new HashSet();
        TreeNode[] rootPath = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getPath();
        Enumeration expandedEnum = null;
        if (rootPath != null) {
            expandedEnum = tree.getExpandedDescendants(new TreePath(rootPath));
        }
        while (expandedEnum != null && expandedEnum.hasMoreElements()) {
            TreePath path = (TreePath) expandedEnum.nextElement();
            expandedPathes.add(tree.getFullKeyNameForTreePath(path.getPath()));
        }
    }
}
