// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a named file type.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;

public class FileTypeImpl implements FileType {
    private final String name;

    public FileTypeImpl(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
