// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a highlighter whose range follows edits of its document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

class RangeHighlighterImpl implements RangeHighlighter {
    private final MarkupModelImpl model;
    private final int layer;
    private final TextAttributes attributes;
    private volatile int start;
    private volatile int end;
    volatile boolean valid = true;
    private Color stripeColor;
    private Object stripeTooltip;

    RangeHighlighterImpl(MarkupModelImpl model, int start, int end, int layer, TextAttributes attributes) {
        this.model = model;
        this.start = start;
        this.end = Math.max(start, end);
        this.layer = layer;
        this.attributes = attributes;
    }

    // An insert at the start goes before the range, one at the end stays outside; text replaced or
    // deleted inside the range shrinks it (a fully deleted range collapses to an empty one).
    void shift(int offset, int oldLength, int newLength) {
        if (oldLength == 0) {
            if (offset <= start) start += newLength;
            if (offset < end) end += newLength;
            if (end < start) end = start;
            return;
        }
        int oldEnd = offset + oldLength;
        int delta = newLength - oldLength;
        start = start <= offset ? start : start >= oldEnd ? start + delta : offset;
        end = end <= offset ? end : end >= oldEnd ? end + delta : offset + newLength;
    }

    TextAttributes getTextAttributes() {
        return attributes;
    }

    public int getStartOffset() {
        return start;
    }

    public int getEndOffset() {
        return end;
    }

    public int getLayer() {
        return layer;
    }

    public boolean isValid() {
        return valid;
    }

    public Document getDocument() {
        return model.document;
    }

    public Color getErrorStripeMarkColor() {
        return stripeColor;
    }

    public void setErrorStripeMarkColor(Color color) {
        stripeColor = color;
        model.changed();
    }

    public Object getErrorStripeTooltip() {
        return stripeTooltip;
    }

    public void setErrorStripeTooltip(Object tooltip) {
        stripeTooltip = tooltip;
    }

    public boolean isThinErrorStripeMark() {
        return false;
    }
}
