// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a 0-based line and column.
package com.intellij.openapi.editor;

public class LogicalPosition {
    public final int line;
    public final int column;

    public LogicalPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
