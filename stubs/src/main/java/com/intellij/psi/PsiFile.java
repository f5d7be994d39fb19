// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a parsed file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    VirtualFile getVirtualFile();

    String getName();
}
