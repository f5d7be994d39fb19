// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an element of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
    boolean isInAntBuildFile();
}
