// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): where in the editor a mouse event happened.
package com.intellij.openapi.editor.event;

public enum EditorMouseEventArea {
    EDITING_AREA
}
