// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a user-data key, compared by identity.
package com.intellij.openapi.util;

public class Key<T> {
    private final String name;

    private Key(String name) {
        this.name = name;
    }

    public static <T> Key<T> create(String name) {
        return new Key<T>(name);
    }

    public String toString() {
        return name;
    }
}
