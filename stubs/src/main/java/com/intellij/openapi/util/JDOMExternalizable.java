// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an object that saves its state into a JDOM element.
package com.intellij.openapi.util;

import org.jdom.Element;

public interface JDOMExternalizable {
    void readExternal(Element element) throws InvalidDataException;

    void writeExternal(Element element) throws WriteExternalException;
}
