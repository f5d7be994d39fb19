// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a status bar label; the host window shows it.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.StatusBar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class StatusBarImpl extends JLabel implements StatusBar {
    public StatusBarImpl() {
        super(" ");
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    }

    public void setInfo(String text) {
        if (SwingUtilities.isEventDispatchThread()) {
            setText(text);
        } else {
            SwingUtilities.invokeLater(() -> setText(text));
        }
    }
}
