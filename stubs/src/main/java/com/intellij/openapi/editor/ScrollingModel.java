// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): scrolling of an editor.
package com.intellij.openapi.editor;

public interface ScrollingModel {
    int getVerticalScrollOffset();

    void scrollToCaret(ScrollType scrollType);
}
