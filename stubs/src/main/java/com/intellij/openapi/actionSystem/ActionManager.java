// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the registry of actions by id, and toolbar / popup menu factory.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;

public abstract class ActionManager {
    public static ActionManager getInstance() {
        return ActionManagerImpl.getInstance();
    }

    public abstract AnAction getAction(String id);

    public abstract void registerAction(String id, AnAction action);

    public abstract void unregisterAction(String id);

    public abstract ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal);

    public abstract ActionPopupMenu createActionPopupMenu(String place, ActionGroup group);
}
