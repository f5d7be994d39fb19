// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): two components split by a movable divider
// (public with a no-arg ctor: created and driven by reflection).
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class Splitter extends JComponent {
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    private JComponent first;
    private JComponent second;
    private float proportion = 0.5f;
    private boolean proportionPending = true;

    public Splitter() {
        setLayout(new BorderLayout());
        splitPane.setBorder(null);
        splitPane.setResizeWeight(proportion);
    }

    public void setShowDividerControls(boolean showDividerControls) {
        splitPane.setOneTouchExpandable(showDividerControls);
    }

    // true puts the first component above the second, false to its left.
    public void setOrientation(boolean verticalSplit) {
        splitPane.setOrientation(verticalSplit ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        proportionPending = true;
        revalidate();
    }

    public void setFirstComponent(JComponent component) {
        first = component;
        rebuild();
    }

    public void setSecondComponent(JComponent component) {
        second = component;
        rebuild();
    }

    // The first component's share of the space.
    public void setProportion(float proportion) {
        this.proportion = proportion;
        splitPane.setResizeWeight(proportion);
        proportionPending = true;
        revalidate();
    }

    public void setDividerWidth(int width) {
        splitPane.setDividerSize(width);
    }

    // With both components the split pane is shown; with one, that component fills the splitter alone.
    private void rebuild() {
        removeAll();
        splitPane.setLeftComponent(null);
        splitPane.setRightComponent(null);
        if (first != null && second != null) {
            splitPane.setLeftComponent(first);
            splitPane.setRightComponent(second);
            add(splitPane, BorderLayout.CENTER);
            proportionPending = true;
        } else if (first != null) {
            add(first, BorderLayout.CENTER);
        } else if (second != null) {
            add(second, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public void doLayout() {
        super.doLayout();
        if (proportionPending && splitPane.getParent() == this && splitPane.getWidth() > 0 && splitPane.getHeight() > 0) {
            proportionPending = false;
            splitPane.setDividerLocation((double) proportion);
        }
    }
}
