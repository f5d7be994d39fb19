// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): tree expansion helper; the tree's own expansion is enough here.
package com.intellij.ui;

import javax.swing.JTree;

public class SmartExpander {
    private SmartExpander() {
    }

    public static void installOn(JTree tree) {
    }
}
