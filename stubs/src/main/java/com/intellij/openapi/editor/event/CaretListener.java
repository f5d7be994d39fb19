// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): told synchronously on each caret move.
package com.intellij.openapi.editor.event;

public interface CaretListener {
    void caretPositionChanged(CaretEvent e);
}
