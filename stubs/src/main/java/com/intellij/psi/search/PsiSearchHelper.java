// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): searches the project's classes.
package com.intellij.psi.search;

public interface PsiSearchHelper {
    boolean processAllClasses(PsiElementProcessor processor, GlobalSearchScope scope);
}
