// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an ordered list of actions and separators.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup(String name, boolean popup) {
        super(name, null, null);
    }

    public void actionPerformed(AnActionEvent e) {
    }

    public synchronized void add(AnAction action) {
        children.add(action);
    }

    public synchronized void addSeparator() {
        children.add(null);
    }

    // The children in order; a null entry stands for a separator.
    public synchronized AnAction[] getChildren() {
        return children.toArray(new AnAction[0]);
    }
}
