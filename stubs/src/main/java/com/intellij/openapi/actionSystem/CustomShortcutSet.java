// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a fixed set of shortcuts.
package com.intellij.openapi.actionSystem;

public class CustomShortcutSet implements ShortcutSet {
    private final Shortcut[] shortcuts;

    public CustomShortcutSet(Shortcut[] shortcuts) {
        this.shortcuts = shortcuts.clone();
    }

    public Shortcut[] getShortcuts() {
        return shortcuts.clone();
    }
}
