// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a leaf token of an XML file (an attribute value without its quotes, a word of text, a name, ...).
package com.intellij.psi.xml;

public interface XmlToken extends XmlElement {
}
