// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a top-level class of a Java file, from its doc comment or
// modifiers to its closing brace.
package com.intellij.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Only top-level classes become PsiClass objects here; the host also gives nested, local and
 * anonymous classes a PsiClass of their own.
 */
class PsiClassImpl implements PsiClass {
    final PsiFileImpl file;
    final PsiFileImpl.Snapshot snapshot;
    final int start;
    final int end;
    final int nameOffset;
    final String name;
    final String qualifiedName;

    PsiClassImpl(PsiFileImpl file, PsiFileImpl.Snapshot snapshot, int start, int end, int nameOffset, String name,
                 String packageName) {
        this.file = file;
        this.snapshot = snapshot;
        this.start = start;
        this.end = end;
        this.nameOffset = nameOffset;
        this.name = name;
        this.qualifiedName = packageName.isEmpty() ? name : packageName + "." + name;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return snapshot.text.substring(start, end);
    }

    public int getTextOffset() {
        return nameOffset;
    }

    public int getTextLength() {
        return end - start;
    }

    public TextRange getTextRange() {
        return new TextRange(start, end);
    }

    public PsiElement findElementAt(int offset) {
        return offset >= 0 && start + offset < end ? snapshot.leafAt(start + offset) : null;
    }

    public PsiFile getContainingFile() {
        return file;
    }

    public boolean isValid() {
        return file.isValid() && file.snapshot() == snapshot;
    }

    public String toString() {
        return "PsiClass:" + qualifiedName;
    }
}
