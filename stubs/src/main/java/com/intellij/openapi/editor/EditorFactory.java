// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): creates and releases editors.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.EditorFactoryImpl;
import com.intellij.openapi.project.Project;

public abstract class EditorFactory {
    public static EditorFactory getInstance() {
        return EditorFactoryImpl.INSTANCE;
    }

    public abstract Editor createEditor(Document document, Project project);

    public abstract void releaseEditor(Editor editor);
}
