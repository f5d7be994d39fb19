// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a file and the offset to open it at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
    private final VirtualFile file;
    private final int offset;

    public OpenFileDescriptor(VirtualFile file, int offset) {
        this.file = file;
        this.offset = offset;
    }

    // host-internal
    public VirtualFile getFile() {
        return file;
    }

    // host-internal
    public int getOffset() {
        return offset;
    }
}
