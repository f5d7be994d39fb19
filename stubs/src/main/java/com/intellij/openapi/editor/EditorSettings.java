// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): view flags of an editor.
package com.intellij.openapi.editor;

public interface EditorSettings {
    void setWhitespacesShown(boolean value);

    void setFoldingOutlineShown(boolean value);

    void setLineMarkerAreaShown(boolean value);

    int getAdditionalLinesCount();
}
