// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): visits one content file or folder; false stops the walk.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentIterator {
    boolean processFile(VirtualFile file);
}
