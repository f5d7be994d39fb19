// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an action with a template presentation and shortcuts.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();
    private ShortcutSet shortcutSet = new CustomShortcutSet(new Shortcut[0]);

    public AnAction() {
    }

    public AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.description = description;
        templatePresentation.icon = icon;
    }

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {
    }

    // Copies text, description, icon and shortcuts.
    public void copyFrom(AnAction source) {
        Presentation from = source.getTemplatePresentation();
        templatePresentation.setText(from.getText());
        templatePresentation.description = from.description;
        templatePresentation.icon = from.icon;
        shortcutSet = source.getShortcutSet();
    }

    public ShortcutSet getShortcutSet() {
        return shortcutSet;
    }

    public void setShortcutSet(ShortcutSet shortcutSet) {
        this.shortcutSet = shortcutSet != null ? shortcutSet : new CustomShortcutSet(new Shortcut[0]);
    }

    public Presentation getTemplatePresentation() {
        return templatePresentation;
    }
}
