// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the action registry; ids are resolved when an action is invoked.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManagerImpl extends ActionManager {
    private static final ActionManagerImpl INSTANCE = new ActionManagerImpl();

    private final Map<String, AnAction> actions = new LinkedHashMap<>();
    // Last id each action object was registered under, so a group child follows a re-registered id.
    private final Map<AnAction, String> lastIds = new IdentityHashMap<>();

    public static ActionManagerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized AnAction getAction(String id) {
        return actions.get(id);
    }

    public synchronized void registerAction(String id, AnAction action) {
        actions.remove(id);
        actions.put(id, action);
        lastIds.put(action, id);
    }

    public synchronized void unregisterAction(String id) {
        actions.remove(id);
    }

    // Registered ids in registration order.
    public synchronized String[] getActionIds() {
        return actions.keySet().toArray(new String[0]);
    }

    // Looks the action up now, updates it and performs it when enabled and visible; returns whether it ran.
    public boolean performAction(String id, DataContext dataContext) {
        AnAction action = getAction(id);
        if (action == null) {
            return false;
        }
        AnActionEvent event = new AnActionEvent(dataContext, presentationFor(action));
        action.update(event);
        if (!event.getPresentation().isEnabled() || !event.getPresentation().isVisible()) {
            return false;
        }
        action.actionPerformed(event);
        return true;
    }

    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new ActionToolbarImpl(this, group, horizontal);
    }

    public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
        return new ActionPopupMenuImpl(this, group);
    }

    // The action now registered under the id the given action was last registered under (itself if none).
    synchronized AnAction resolve(AnAction action) {
        String id = lastIds.get(action);
        AnAction current = id == null ? null : actions.get(id);
        return current != null ? current : action;
    }

    synchronized String idOf(AnAction action) {
        return lastIds.get(action);
    }

    // A fresh presentation for one update: the template's text, enabled and visible.
    static Presentation presentationFor(AnAction action) {
        Presentation presentation = new Presentation();
        presentation.setText(action.getTemplatePresentation().getText());
        return presentation;
    }
}
