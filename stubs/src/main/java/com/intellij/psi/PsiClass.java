// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a top-level Java class; its text offset is its name.
package com.intellij.psi;

public interface PsiClass extends PsiElement {
    String getName();
}
