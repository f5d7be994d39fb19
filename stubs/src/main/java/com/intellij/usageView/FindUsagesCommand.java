// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a search producing usages.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface FindUsagesCommand {
    UsageInfo[] execute(PsiElement[] elementsToSearch);
}
