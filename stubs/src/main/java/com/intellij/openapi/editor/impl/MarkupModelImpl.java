// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the MarkupModel of one document and project.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupModelImpl implements MarkupModel {
    final DocumentImpl document;
    private final List<RangeHighlighterImpl> highlighters = new ArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    MarkupModelImpl(DocumentImpl document) {
        this.document = document;
    }

    /**
     * The targetArea argument is ignored in this stub, so every highlighter covers exactly its
     * offsets, unlike IntelliJ, where HighlighterTargetArea.LINES_IN_RANGE widens the range to
     * whole lines.
     */
    public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes attributes,
                                                HighlighterTargetArea targetArea) {
        RangeHighlighterImpl highlighter = new RangeHighlighterImpl(this, startOffset, endOffset, layer, attributes);
        synchronized (this) {
            highlighters.add(highlighter);
        }
        changed();
        return highlighter;
    }

    public void removeHighlighter(RangeHighlighter highlighter) {
        boolean removed;
        synchronized (this) {
            removed = highlighters.remove(highlighter);
        }
        if (removed) {
            ((RangeHighlighterImpl) highlighter).valid = false;
            changed();
        }
    }

    public synchronized RangeHighlighter[] getAllHighlighters() {
        return highlighters.toArray(new RangeHighlighter[0]);
    }

    synchronized RangeHighlighterImpl[] snapshot() {
        return highlighters.toArray(new RangeHighlighterImpl[0]);
    }

    // The runnable is called after every change of the highlighters (not for edits of the text).
    void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    void changed() {
        for (Runnable listener : changeListeners) listener.run();
    }

    synchronized void shiftHighlighters(int offset, int oldLength, int newLength) {
        for (RangeHighlighterImpl highlighter : highlighters) highlighter.shift(offset, oldLength, newLength);
    }
}
