// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a shortcut of one or two key strokes.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke firstKeyStroke;
    private final KeyStroke secondKeyStroke;

    // second may be null.
    public KeyboardShortcut(KeyStroke first, KeyStroke second) {
        this.firstKeyStroke = first;
        this.secondKeyStroke = second;
    }

    public KeyStroke getFirstKeyStroke() {
        return firstKeyStroke;
    }

    public String toString() {
        return secondKeyStroke == null ? String.valueOf(firstKeyStroke) : firstKeyStroke + ", " + secondKeyStroke;
    }
}
