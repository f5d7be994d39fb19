// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an action that groups other actions.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
    public ActionGroup(String text, String description, Icon icon) {
        super(text, description, icon);
    }
}
