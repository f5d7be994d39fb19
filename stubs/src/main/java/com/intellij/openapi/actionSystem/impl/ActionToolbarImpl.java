// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a row (or column) of small action buttons.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Builds its buttons once from the group's children when it is constructed. It updates them only
 * when the panel is added to a hierarchy and after each click, unlike IntelliJ, whose toolbars
 * re-run update on their actions periodically. Buttons pass an empty DataContext, whereas IntelliJ
 * gives the context of the toolbar's component.
 */
class ActionToolbarImpl implements ActionToolbar {
    // Toolbars have no context: every data id gives null.
    private static final DataContext EMPTY_CONTEXT = id -> null;

    private final ActionManagerImpl manager;
    private final List<AbstractButton> buttons = new ArrayList<>();
    private final List<AnAction> buttonActions = new ArrayList<>();
    private final JPanel panel;

    ActionToolbarImpl(ActionManagerImpl manager, ActionGroup group, boolean horizontal) {
        this.manager = manager;
        panel = new JPanel(horizontal ? new FlowLayout(FlowLayout.LEFT, 1, 0) : new GridLayout(0, 1, 0, 1)) {
            public void addNotify() {
                super.addNotify();
                refresh();
            }
        };
        // Children of any ActionGroup other than DefaultActionGroup are dropped, and later changes
        // to the group never reach this toolbar.
        AnAction[] children = group instanceof DefaultActionGroup ? ((DefaultActionGroup) group).getChildren() : new AnAction[0];
        for (AnAction child : children) {
            if (child == null) {
                JSeparator separator = new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
                separator.setPreferredSize(horizontal ? new Dimension(6, 20) : new Dimension(20, 6));
                panel.add(separator);
            } else {
                addButton(child);
            }
        }
        refresh();
    }

    public JComponent getComponent() {
        return panel;
    }

    private void addButton(AnAction child) {
        AbstractButton button = child instanceof ToggleAction ? new JToggleButton() : new JButton();
        Presentation template = child.getTemplatePresentation();
        if (template.getIcon() != null) {
            button.setIcon(template.getIcon());
        } else {
            button.setText(template.getText());
        }
        button.setToolTipText(template.getText());
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setFocusable(false);
        button.addActionListener(e -> {
            AnAction action = manager.resolve(child);
            AnActionEvent event = new AnActionEvent(EMPTY_CONTEXT, ActionManagerImpl.presentationFor(action));
            action.update(event);
            if (event.getPresentation().isEnabled() && event.getPresentation().isVisible()) {
                action.actionPerformed(event);
            }
            refresh();
        });
        buttons.add(button);
        buttonActions.add(child);
        panel.add(button);
    }

    // Runs update on every action and shows its enabled / visible / selected state.
    private void refresh() {
        for (int i = 0; i < buttons.size(); i++) {
            AbstractButton button = buttons.get(i);
            AnAction action = manager.resolve(buttonActions.get(i));
            AnActionEvent event = new AnActionEvent(EMPTY_CONTEXT, ActionManagerImpl.presentationFor(action));
            try {
                action.update(event);
                button.setEnabled(event.getPresentation().isEnabled());
                button.setVisible(event.getPresentation().isVisible());
                if (action instanceof ToggleAction) {
                    button.setSelected(((ToggleAction) action).isSelected(event));
                }
            } catch (RuntimeException ex) {
                button.setEnabled(false);
            }
        }
    }
}
