// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): tool tips for tree rows (the renderer's tool tip text).
package com.intellij.ui;

import javax.swing.JTree;
import javax.swing.ToolTipManager;

public class TreeToolTipHandler {
    private TreeToolTipHandler() {
    }

    public static void install(JTree tree) {
        ToolTipManager.sharedInstance().registerComponent(tree);
    }
}
