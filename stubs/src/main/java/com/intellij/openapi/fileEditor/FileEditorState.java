// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): marker for a file editor's saved state.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
