// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a plain text file (.properties, .txt, .html, ...).
package com.intellij.psi;

public interface PsiPlainTextFile extends PsiFile {
}
