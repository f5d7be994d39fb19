// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): what part of the text a highlighter covers.
package com.intellij.openapi.editor.markup;

public enum HighlighterTargetArea {
    EXACT_RANGE
}
