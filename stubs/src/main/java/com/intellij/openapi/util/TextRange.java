// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a range of text offsets [start, end).
package com.intellij.openapi.util;

public class TextRange {
    private final int startOffset;

    public TextRange(int startOffset, int endOffset) {
        this.startOffset = startOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }
}
