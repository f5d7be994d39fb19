// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): called for each element found; false stops the search.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public interface PsiElementProcessor {
    boolean execute(PsiElement element);

    class CollectElements implements PsiElementProcessor {
        private final List<PsiElement> elements = new ArrayList<>();

        public boolean execute(PsiElement element) {
            elements.add(element);
            return true;
        }

        public PsiElement[] toArray() {
            return elements.toArray(new PsiElement[0]);
        }
    }
}
