// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a coloured text range that follows edits.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;

import java.awt.Color;

public interface RangeHighlighter {
    int getStartOffset();

    int getEndOffset();

    int getLayer();

    boolean isValid();

    Document getDocument();

    Color getErrorStripeMarkColor();

    void setErrorStripeMarkColor(Color color);

    Object getErrorStripeTooltip();

    void setErrorStripeTooltip(Object tooltip);

    boolean isThinErrorStripeMark();
}
