// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an action with an on/off state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ToggleAction extends AnAction {
    public ToggleAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent e);

    public abstract void setSelected(AnActionEvent e, boolean state);

    public void actionPerformed(AnActionEvent e) {
        setSelected(e, !isSelected(e));
    }
}
