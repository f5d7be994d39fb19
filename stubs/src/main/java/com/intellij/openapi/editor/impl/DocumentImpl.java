// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the Document. Every edit goes through replaceString, which
// shifts highlighters, updates the editors on this document, then tells the DocumentListeners.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentImpl implements Document {
    private final StringBuilder text;
    private int[] lineStarts; // null when stale
    private long modificationStamp; // counts the changes
    private final Map<Project, MarkupModelImpl> markupModels = new HashMap<>();
    private final List<EditorImpl> editors = new CopyOnWriteArrayList<>();
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();

    public DocumentImpl(String text) {
        this.text = new StringBuilder(text);
    }

    public synchronized String getText() {
        return text.toString();
    }

    public synchronized long getModificationStamp() {
        return modificationStamp;
    }

    public synchronized int getTextLength() {
        return text.length();
    }

    public synchronized int getLineCount() {
        return lineStarts().length;
    }

    public synchronized int getLineNumber(int offset) {
        if (offset < 0 || offset > text.length()) throw new IndexOutOfBoundsException("offset " + offset);
        int i = Arrays.binarySearch(lineStarts(), offset);
        return i >= 0 ? i : -i - 2;
    }

    public synchronized int getLineStartOffset(int line) {
        return lineStarts()[line];
    }

    // Offset of the line's end (its '\n', or the text end for the last line).
    synchronized int getLineEndOffset(int line) {
        int[] starts = lineStarts();
        return line + 1 < starts.length ? starts[line + 1] - 1 : text.length();
    }

    private int[] lineStarts() {
        if (lineStarts == null) {
            List<Integer> starts = new ArrayList<>();
            starts.add(0);
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') starts.add(i + 1);
            }
            lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
        }
        return lineStarts;
    }

    public void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    /**
     * Nothing here checks for a write action or a read-only document, whereas the IDE rejects a
     * document change made outside a write action.
     */
    public void replaceString(int startOffset, int endOffset, CharSequence s) {
        String newText = s.toString();
        synchronized (this) {
            if (startOffset < 0 || endOffset < startOffset || endOffset > text.length()) {
                throw new IndexOutOfBoundsException("range " + startOffset + ".." + endOffset + ", length " + text.length());
            }
            if (startOffset == endOffset && newText.isEmpty()) return;
            text.replace(startOffset, endOffset, newText);
            lineStarts = null;
            modificationStamp++;
            for (MarkupModelImpl model : markupModels.values()) {
                model.shiftHighlighters(startOffset, endOffset - startOffset, newText.length());
            }
        }
        DocumentEvent event = new DocumentEvent(this, startOffset, endOffset - startOffset, newText.length());
        for (EditorImpl editor : editors) editor.mirror(event);
        for (EditorImpl editor : editors) editor.caretMaybeMoved();
        for (DocumentListener listener : listeners) listener.documentChanged(event);
    }

    public synchronized MarkupModel getMarkupModel(Project project) {
        return markupModels.computeIfAbsent(project, p -> new MarkupModelImpl(this));
    }

    public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    void addEditor(EditorImpl editor) {
        editors.add(editor);
    }

    void removeEditor(EditorImpl editor) {
        editors.remove(editor);
    }
}
