// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): highlighter layers; higher layers paint on top.
package com.intellij.openapi.editor.markup;

public class HighlighterLayer {
    public static final int WARNING = 4000;
    public static final int ERROR = 5000;
}
