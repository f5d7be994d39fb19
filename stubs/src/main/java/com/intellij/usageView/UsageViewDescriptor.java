// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): supplies the usages and texts of a usage view tab.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
    PsiElement[] getElements();

    UsageInfo[] getUsages();

    void refresh(PsiElement[] elements);

    String getProcessedElementsHeader();

    boolean isSearchInText();

    boolean toMarkInvalidOrReadonlyUsages();

    String getCodeReferencesWord();

    String getCommentReferencesWord();

    String getCodeReferencesText(int usagesCount, int filesCount);

    String getCommentReferencesText(int usagesCount, int filesCount);

    boolean isCancelInCommonGroup();

    boolean canRefresh();

    boolean willUsageBeChanged(UsageInfo usage);

    String getHelpID();

    boolean canFilterMethods();
}
