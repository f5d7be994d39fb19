package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Base for actions that take the place of a standard action and delegate to it by default.
 */
public abstract class AbstractWrapperAction extends AnAction {

    AnAction wrappedAction = null;

    protected AbstractWrapperAction(AnAction wrappedAction) {
        this.wrappedAction = wrappedAction;
        // copyFrom gives the replacement the wrapped action's text, icon and shortcuts, so menus
        // and keymaps look the same after the swap.
        copyFrom(wrappedAction);
    }

    /**
     * Subclasses that don't override this keep exactly the wrapped action's enabled and visible
     * state.
     */
    public void update(AnActionEvent e) {
        wrappedAction.update(e);
    }
}
