// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a titled list in an undecorated window; choosing runs a callback.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds an undecorated dialog owned by the active window, with a bold title above the scrolled
 * list, and selects the first row if none is selected; Enter or a click on a row closes the dialog
 * and then runs the callback, while Escape or losing activation only closes it.
 */
public class ListPopup {
    private final String title;
    private final JList list;
    private final Runnable onChoose;
    private JDialog window;

    public ListPopup(String title, JList list, Runnable onChoose, Project project) {
        this.title = title;
        this.list = list;
        this.onChoose = onChoose;
    }

    // Shows the popup with its top left corner at the screen point (x, y).
    public void show(int x, int y) {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        window = new JDialog(owner);
        window.setUndecorated(true);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(titleLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        window.setContentPane(panel);
        if (list.getSelectedIndex() < 0 && list.getModel().getSize() > 0) {
            list.setSelectedIndex(0);
        }
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    choose();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    e.consume();
                    hide();
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                    list.setSelectedIndex(index);
                    choose();
                }
            }
        });
        window.addWindowListener(new WindowAdapter() {
            public void windowDeactivated(WindowEvent e) {
                hide();
            }
        });
        window.pack();
        window.setLocation(x, y);
        window.setVisible(true);
        list.requestFocusInWindow();
    }

    private void hide() {
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    // Hides first, then runs the callback (the list's selection tells what was chosen).
    private void choose() {
        if (window == null) {
            return;
        }
        hide();
        onChoose.run();
    }
}
