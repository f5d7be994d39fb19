// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the project's files by short name.
package com.intellij.psi.search;

import com.intellij.psi.PsiFile;

public interface PsiShortNamesCache {
    String[] getAllFileNames();

    PsiFile[] getFilesByName(String name);
}
