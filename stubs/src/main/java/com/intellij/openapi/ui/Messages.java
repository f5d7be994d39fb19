// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): modal message boxes.
package com.intellij.openapi.ui;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

public class Messages {
    private Messages() {
    }

    public static void showErrorDialog(String message, String title) {
        show(message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarningDialog(String message, String title) {
        show(message, title, JOptionPane.WARNING_MESSAGE);
    }

    private static void show(String message, String title, int type) {
        JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                message, title, type);
    }
}
