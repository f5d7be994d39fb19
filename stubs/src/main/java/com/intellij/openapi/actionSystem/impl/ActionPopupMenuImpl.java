// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a popup menu of a group's actions, updated each time it shows.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Rebuilds its items each time the menu is about to show and reads the DataContext from a client
 * property on the invoker or on the focus owner, unlike IntelliJ, which gets it through
 * DataManager. Each group child is re-resolved to the action now registered under its last id,
 * whereas IntelliJ groups keep the action objects they were given.
 */
class ActionPopupMenuImpl implements ActionPopupMenu {
    // Client property under which a component (e.g. an editor's content component) keeps its DataContext.
    static final String DATA_CONTEXT_PROPERTY = "host.dataContext";
    private static final DataContext EMPTY_CONTEXT = id -> null;

    private final ActionManagerImpl manager;
    private final JPopupMenu menu = new JPopupMenu();

    ActionPopupMenuImpl(ActionManagerImpl manager, ActionGroup group) {
        this.manager = manager;
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                menu.removeAll();
                fill(menu, group, findDataContext(menu.getInvoker()));
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public JPopupMenu getComponent() {
        return menu;
    }

    // Adds the group's visible actions to target (a JPopupMenu or a JMenu); returns how many items were added.
    private int fill(JComponent target, ActionGroup group, DataContext dataContext) {
        // Only children of a DefaultActionGroup are shown, so any other ActionGroup gives an empty
        // menu here, unlike IntelliJ, where menus ask ActionGroup.getChildren for the children.
        AnAction[] children = group instanceof DefaultActionGroup ? ((DefaultActionGroup) group).getChildren() : new AnAction[0];
        int added = 0;
        boolean separatorPending = false;
        for (AnAction child : children) {
            if (child == null) {
                separatorPending = added > 0;
                continue;
            }
            AnAction action = manager.resolve(child);
            JMenuItem item = createItem(action, dataContext);
            if (item == null) {
                continue;
            }
            if (separatorPending) {
                target.add(new JPopupMenu.Separator());
                separatorPending = false;
            }
            target.add(item);
            added++;
        }
        return added;
    }

    private JMenuItem createItem(AnAction action, DataContext dataContext) {
        Presentation template = action.getTemplatePresentation();
        String text = template.getText() != null ? template.getText() : manager.idOf(action);
        if (action instanceof DefaultActionGroup) {
            JMenu subMenu = new JMenu(text);
            return fill(subMenu, (ActionGroup) action, dataContext) > 0 ? subMenu : null;
        }
        AnActionEvent event = new AnActionEvent(dataContext, ActionManagerImpl.presentationFor(action));
        boolean selected = false;
        try {
            action.update(event);
            if (action instanceof ToggleAction) {
                selected = ((ToggleAction) action).isSelected(event);
            }
        } catch (RuntimeException ex) {
            event.getPresentation().setEnabled(false);
        }
        Presentation presentation = event.getPresentation();
        if (!presentation.isVisible()) {
            return null;
        }
        if (presentation.getText() != null) {
            text = presentation.getText();
        }
        JMenuItem item = action instanceof ToggleAction ? new JCheckBoxMenuItem(text, selected) : new JMenuItem(text, template.getIcon());
        item.setEnabled(presentation.isEnabled());
        item.addActionListener(e -> action.actionPerformed(event));
        return item;
    }

    // The DataContext of the invoker (or of the focused component), looked up through the parent chain.
    private static DataContext findDataContext(Component invoker) {
        DataContext context = contextOf(invoker);
        if (context == null) {
            context = contextOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        }
        return context != null ? context : EMPTY_CONTEXT;
    }

    private static DataContext contextOf(Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (c instanceof JComponent) {
                Object value = ((JComponent) c).getClientProperty(DATA_CONTEXT_PROPERTY);
                if (value instanceof DataContext) {
                    return (DataContext) value;
                }
            }
        }
        return null;
    }
}
