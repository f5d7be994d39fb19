// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): modal progress dialog (label + progress bar) and its indicator.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressWindow extends ProgressIndicator {
    private final JDialog dialog;
    private final JLabel label;
    private final JProgressBar bar;

    public ProgressWindow(String title) {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        // Closing the window does nothing, and there is no Cancel button; IntelliJ's progress
        // window can offer one for cancellable tasks.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        label = new JLabel(title);
        label.setPreferredSize(new Dimension(450, label.getPreferredSize().height));
        bar = new JProgressBar(0, 1000);
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(label, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    public void setText(String text) {
        SwingUtilities.invokeLater(() -> label.setText(text));
    }

    public void setFraction(double fraction) {
        SwingUtilities.invokeLater(() -> {
            bar.setIndeterminate(false);
            bar.setValue((int) Math.round(Math.max(0, Math.min(1, fraction)) * 1000));
        });
    }

    // Blocks (modal) until close() has run.
    public void showModal() {
        dialog.setVisible(true);
    }

    public void close() {
        SwingUtilities.invokeLater(dialog::dispose);
    }
}
