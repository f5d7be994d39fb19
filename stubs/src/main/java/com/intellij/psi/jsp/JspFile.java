// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a JSP file (searched as text).
package com.intellij.psi.jsp;

import com.intellij.psi.PsiFile;

public interface JspFile extends PsiFile {
}
