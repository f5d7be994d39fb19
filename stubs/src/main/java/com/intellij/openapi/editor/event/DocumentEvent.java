// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a Document change, fired after it happened.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

/**
 * Carries only the offset and the two lengths, not the old and new text that the IDE's event also
 * gives.
 */
public class DocumentEvent {
    private final Document document;
    private final int offset;
    private final int oldLength;
    private final int newLength;

    public DocumentEvent(Document document, int offset, int oldLength, int newLength) {
        this.document = document;
        this.offset = offset;
        this.oldLength = oldLength;
        this.newLength = newLength;
    }

    public Document getDocument() {
        return document;
    }

    public int getOffset() {
        return offset;
    }

    public int getOldLength() {
        return oldLength;
    }

    public int getNewLength() {
        return newLength;
    }
}
