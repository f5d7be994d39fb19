// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a file editor built around a text Editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

public interface TextEditor extends FileEditor {
    Editor getEditor();
}
