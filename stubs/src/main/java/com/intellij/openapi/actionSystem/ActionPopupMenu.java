// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a popup menu built from an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JPopupMenu;

public interface ActionPopupMenu {
    JPopupMenu getComponent();
}
