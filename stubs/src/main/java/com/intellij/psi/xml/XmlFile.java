// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
