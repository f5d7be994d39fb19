// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a leaf token of an XML file.
package com.intellij.psi.impl;

import com.intellij.psi.xml.XmlToken;

class XmlTokenImpl extends LeafElement implements XmlToken {
    XmlTokenImpl(PsiFileImpl file, PsiFileImpl.Snapshot snapshot, int start, int end) {
        super(file, snapshot, start, end);
    }

    public boolean isInAntBuildFile() {
        return snapshot.ant;
    }
}
