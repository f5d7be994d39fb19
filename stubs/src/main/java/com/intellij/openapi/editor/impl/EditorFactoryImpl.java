// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): EditorFactory.getInstance() returns INSTANCE.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;

public class EditorFactoryImpl extends EditorFactory {
    public static final EditorFactoryImpl INSTANCE = new EditorFactoryImpl();

    public Editor createEditor(Document document, Project project) {
        return new EditorImpl(document, project);
    }

    public void releaseEditor(Editor editor) {
        ((EditorImpl) editor).release();
    }
}
