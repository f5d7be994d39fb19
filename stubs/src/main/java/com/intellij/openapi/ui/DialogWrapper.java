// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a modal dialog with the subclass's panel and OK / Cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    private static final int CANCEL_EXIT_CODE = 1;

    private String title;
    private JDialog dialog;
    private int exitCode = CANCEL_EXIT_CODE;

    // Builds nothing yet: subclasses set their fields after super() and then call init().
    protected DialogWrapper(Project project, boolean canBeParent) {
    }

    // Builds the dialog around createCenterPanel(), with OK and Cancel buttons.
    protected void init() {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // The owner is whichever window is active, and the project passed to the constructor is
        // ignored; IntelliJ uses that project's frame as the parent.
        dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                JComponent focused = getPreferredFocusedComponent();
                if (focused != null) {
                    focused.requestFocusInWindow();
                }
            }

            public void windowClosing(WindowEvent e) {
                close(CANCEL_EXIT_CODE);
            }
        });
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JComponent center = createCenterPanel();
        if (center != null) {
            content.add(center, BorderLayout.CENTER);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> doOKAction());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(CANCEL_EXIT_CODE));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.getRootPane().registerKeyboardAction(e -> close(CANCEL_EXIT_CODE),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    // Modal: returns when the dialog has been closed.
    public void show() {
        if (dialog == null) {
            init();
        }
        exitCode = CANCEL_EXIT_CODE;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public int getExitCode() {
        return exitCode;
    }

    protected abstract JComponent createCenterPanel();

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    /**
     * This stub never reads the key, so a dialog's size and place are not remembered; IntelliJ
     * stores them under a non-null key.
     */
    protected String getDimensionServiceKey() {
        return null;
    }

    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    private void close(int code) {
        exitCode = code;
        dialog.dispose();
    }
}
