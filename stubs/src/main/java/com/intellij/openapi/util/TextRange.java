// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a range of text offsets [start, end).
package com.intellij.openapi.util;

public class TextRange {
    private final int startOffset;
    private final int endOffset;

    public TextRange(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String toString() {
        return "(" + startOffset + "," + endOffset + ")";
    }
}
