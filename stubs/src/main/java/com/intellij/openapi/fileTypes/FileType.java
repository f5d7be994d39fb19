// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a file type; UNKNOWN stands for unregistered extensions.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.fileTypes.impl.FileTypeImpl;

public interface FileType {
    FileType UNKNOWN = new FileTypeImpl("UNKNOWN");
}
