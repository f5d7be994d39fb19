// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): how scrollToCaret places the caret.
package com.intellij.openapi.editor;

public enum ScrollType {
    CENTER, MAKE_VISIBLE
}
