// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): holder of the Convertor callback type.
package com.intellij.util.containers;

public class ConvertingIterator {
    private ConvertingIterator() {
    }

    public interface Convertor {
        Object convert(Object o);
    }
}
