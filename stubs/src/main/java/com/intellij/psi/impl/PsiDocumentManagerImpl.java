// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a parsed file's Document is its file's Document; committing re-tokenises.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class PsiDocumentManagerImpl extends PsiDocumentManager {
    private final Project project;

    public PsiDocumentManagerImpl(Project project) {
        this.project = project;
    }

    /**
     * Committing only re-tokenises. The parsed file already reads uncommitted Document text,
     * unlike the host, where the PSI changes only when a Document is committed.
     */
    public void commitAllDocuments() {
        for (PsiFileImpl f : ((PsiManagerImpl) PsiManager.getInstance(project)).getLoadedFiles()) {
            if (f.isValid()) {
                f.snapshot();
            }
        }
    }

    public void commitDocument(Document document) {
        PsiFile f = getPsiFile(document);
        if (f instanceof PsiFileImpl) {
            ((PsiFileImpl) f).snapshot();
        }
    }

    /** The parsed file of the document's file, or null. */
    public PsiFile getPsiFile(Document document) {
        VirtualFile vf = ((FileDocumentManagerImpl) FileDocumentManager.getInstance()).getFile(document);
        return vf == null ? null : PsiManager.getInstance(project).findFile(vf);
    }

    public Document getDocument(PsiFile file) {
        return FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    }
}
