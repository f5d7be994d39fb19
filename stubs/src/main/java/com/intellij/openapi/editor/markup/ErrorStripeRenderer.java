// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): paints an error stripe (the host does not use it).
package com.intellij.openapi.editor.markup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface ErrorStripeRenderer {
    String getTooltipMessage();

    void paint(Component c, Graphics g, Rectangle r);
}
