// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a piece of a parsed file; offsets are absolute in the file.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiElement {
    String getText();

    int getTextOffset();

    int getTextLength();

    TextRange getTextRange();

    PsiElement findElementAt(int offset);

    PsiFile getContainingFile();

    boolean isValid();
}
