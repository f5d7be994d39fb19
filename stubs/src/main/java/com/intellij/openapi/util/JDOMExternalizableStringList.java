// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a list of strings that DefaultJDOMExternalizer can store.
package com.intellij.openapi.util;

import java.util.ArrayList;

public class JDOMExternalizableStringList extends ArrayList<String> {
    public JDOMExternalizableStringList() {
    }

    public JDOMExternalizableStringList clone() {
        return (JDOMExternalizableStringList) super.clone();
    }
}
