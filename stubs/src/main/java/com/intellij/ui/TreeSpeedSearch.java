// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): type-to-find in a tree; typed letters select the first
// row whose text starts with them.
package com.intellij.ui;

import com.intellij.util.containers.ConvertingIterator;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSpeedSearch {
    private final JTree tree;
    private final ConvertingIterator.Convertor convertor;
    private final StringBuilder prefix = new StringBuilder();

    // convertor maps a TreePath to the row's text.
    public TreeSpeedSearch(JTree tree, ConvertingIterator.Convertor convertor) {
        this.tree = tree;
        this.convertor = convertor;
        // The look and feel's own first-letter navigation would fight with this one: drop its key listener.
        for (KeyListener listener : tree.getKeyListeners()) {
            if (listener.getClass().getName().startsWith("javax.swing.plaf.")) {
                tree.removeKeyListener(listener);
            }
        }
        tree.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (e.isControlDown() || e.isAltDown() || e.isMetaDown() || c == KeyEvent.CHAR_UNDEFINED
                        || Character.isISOControl(c)) {
                    return;
                }
                prefix.append(c);
                select();
                e.consume();
            }

            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_BACK_SPACE && prefix.length() > 0) {
                    prefix.setLength(prefix.length() - 1);
                    if (prefix.length() > 0) {
                        select();
                    }
                    e.consume();
                } else if (code == KeyEvent.VK_ESCAPE && prefix.length() > 0) {
                    prefix.setLength(0);
                    e.consume();
                } else if (!isTypingKey(e)) {
                    prefix.setLength(0);
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        tree.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                prefix.setLength(0);
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                prefix.setLength(0);
            }
        });
    }

    private static boolean isTypingKey(KeyEvent e) {
        return !e.isActionKey() && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown()
                && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())
                || e.getKeyCode() == KeyEvent.VK_SHIFT;
    }

    // Selects the first visible row whose text starts with the typed prefix (ignoring case); no match keeps the selection.
    private void select() {
        String typed = prefix.toString();
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            Object text = convertor.convert(path);
            if (text != null && text.toString().regionMatches(true, 0, typed, 0, typed.length())) {
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }
}
