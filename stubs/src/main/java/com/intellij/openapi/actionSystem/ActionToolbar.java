// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a toolbar built from an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
    JComponent getComponent();
}
