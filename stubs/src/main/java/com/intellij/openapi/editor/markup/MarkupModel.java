// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the highlighters of a document, per project.
package com.intellij.openapi.editor.markup;

public interface MarkupModel {
    RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes attributes,
                                         HighlighterTargetArea targetArea);

    void removeHighlighter(RangeHighlighter highlighter);

    RangeHighlighter[] getAllHighlighters();
}
