// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the shortcuts of an action.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
    Shortcut[] getShortcuts();
}
