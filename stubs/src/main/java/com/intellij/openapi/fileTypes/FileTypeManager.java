// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): maps file extensions to file types.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;

public abstract class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManagerImpl();

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public abstract FileType getFileTypeByExtension(String extension);
}
