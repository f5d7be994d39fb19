// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a text editor showing a Document.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;
import java.awt.Point;

public interface Editor {
    Document getDocument();

    JComponent getComponent();

    JComponent getContentComponent();

    CaretModel getCaretModel();

    SelectionModel getSelectionModel();

    ScrollingModel getScrollingModel();

    EditorSettings getSettings();

    LogicalPosition offsetToLogicalPosition(int offset);

    int logicalPositionToOffset(LogicalPosition pos);

    Point logicalPositionToXY(LogicalPosition pos);

    LogicalPosition xyToLogicalPosition(Point p);

    int getLineHeight();

    void addEditorMouseListener(EditorMouseListener listener);

    void addEditorMouseMotionListener(EditorMouseMotionListener listener);

    <T> T getUserData(Key key);

    void putUserData(Key key, Object value);
}
