// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a shortcut of one key stroke.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke firstKeyStroke;

    public KeyboardShortcut(KeyStroke firstKeyStroke) {
        this.firstKeyStroke = firstKeyStroke;
    }

    public KeyStroke getFirstKeyStroke() {
        return firstKeyStroke;
    }
}
