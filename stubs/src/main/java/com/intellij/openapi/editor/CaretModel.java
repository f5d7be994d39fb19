// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the caret of an editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.CaretListener;

public interface CaretModel {
    void addCaretListener(CaretListener listener);

    void removeCaretListener(CaretListener listener);

    LogicalPosition getLogicalPosition();

    void moveToLogicalPosition(LogicalPosition pos);

    int getOffset();

    void moveToOffset(int offset);
}
