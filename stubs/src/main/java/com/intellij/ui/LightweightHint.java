// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a component shown at a point of a window's layered pane.
package com.intellij.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class LightweightHint {
    private final JComponent component;
    private JComponent parent;

    public LightweightHint(JComponent component) {
        this.component = component;
    }

    // Shows the component at (x, y) of layeredPane, in its popup layer, with its preferred size.
    public void show(JComponent layeredPane, int x, int y) {
        hide();
        parent = layeredPane;
        Dimension size = component.getPreferredSize();
        component.setBounds(x, y, size.width, size.height);
        if (layeredPane instanceof JLayeredPane) {
            layeredPane.add(component, JLayeredPane.POPUP_LAYER);
        } else {
            layeredPane.add(component, 0);
        }
        component.setVisible(true);
        layeredPane.revalidate();
        layeredPane.repaint(x, y, size.width, size.height);
    }

    public void hide() {
        if (parent == null) {
            return;
        }
        Container from = component.getParent();
        Rectangle bounds = component.getBounds();
        if (from != null) {
            from.remove(component);
            from.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        parent = null;
    }

    public boolean isVisible() {
        return parent != null && component.getParent() == parent && component.isVisible();
    }
}
