// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a leaf token of a parsed file (a Java string literal keeps its quotes).
package com.intellij.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

class LeafElement implements PsiElement {
    final PsiFileImpl file;
    final PsiFileImpl.Snapshot snapshot;
    final int start;
    final int end;

    LeafElement(PsiFileImpl file, PsiFileImpl.Snapshot snapshot, int start, int end) {
        this.file = file;
        this.snapshot = snapshot;
        this.start = start;
        this.end = end;
    }

    public String getText() {
        return snapshot.text.substring(start, end);
    }

    public int getTextOffset() {
        return start;
    }

    public int getTextLength() {
        return end - start;
    }

    public TextRange getTextRange() {
        return new TextRange(start, end);
    }

    public PsiElement findElementAt(int offset) {
        return offset >= 0 && offset < end - start ? this : null;
    }

    public PsiFile getContainingFile() {
        return file;
    }

    /**
     * Any change of the text invalidates every leaf; the host's incremental reparse keeps
     * untouched elements valid.
     */
    public boolean isValid() {
        return file.isValid() && file.snapshot() == snapshot;
    }

    public String toString() {
        return getClass().getSimpleName() + ":" + getText();
    }
}
