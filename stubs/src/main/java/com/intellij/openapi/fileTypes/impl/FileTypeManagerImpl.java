// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the fixed set of file types the host knows.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeManagerImpl extends FileTypeManager {
    /**
     * Only these ten extensions are known in this stub; IntelliJ also registers file types from
     * plugins and from the user's settings.
     */
    private static final String[] KNOWN = {"properties", "java", "xml", "jsp", "txt", "html", "htm", "css", "js", "sql"};
    private final Map<String, FileType> types = new HashMap<>();

    public FileTypeManagerImpl() {
        for (String ext : KNOWN) {
            types.put(ext, new FileTypeImpl(ext.toUpperCase(Locale.ROOT)));
        }
    }

    public FileType getFileTypeByExtension(String extension) {
        FileType type = extension == null ? null : types.get(extension.toLowerCase(Locale.ROOT));
        return type == null ? FileType.UNKNOWN : type;
    }
}
