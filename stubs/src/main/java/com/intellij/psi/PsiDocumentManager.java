// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): links parsed files with their Documents.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiDocumentManagerImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class PsiDocumentManager {
    /**
     * Kept per Project for the JVM's life; the host disposes it with the project.
     */
    private static final Map<Project, PsiDocumentManager> INSTANCES = new HashMap<>();

    public static synchronized PsiDocumentManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, PsiDocumentManagerImpl::new);
    }

    public abstract void commitAllDocuments();

    public abstract void commitDocument(Document document);

    public abstract Document getDocument(PsiFile file);
}
