// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a Java source file.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
}
