// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one usage: an element and a range relative to the element's start.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
    public final int startOffset;
    public final int endOffset;
    private final PsiElement element;
    final boolean nonCode;

    public UsageInfo(PsiElement element) {
        this(element, false);
    }

    public UsageInfo(PsiElement element, boolean nonCode) {
        this(element, 0, element.getTextLength(), nonCode);
    }

    public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean nonCode) {
        this.element = element;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.nonCode = nonCode;
    }

    public PsiElement getElement() {
        return element;
    }
}
