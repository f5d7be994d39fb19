// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): opens files in editors; one per project.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;

public abstract class FileEditorManager {
    public static FileEditorManager getInstance(Project project) {
        return FileEditorManagerImpl.getInstance(project);
    }

    public abstract Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor);
}
