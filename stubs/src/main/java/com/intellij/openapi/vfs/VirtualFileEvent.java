// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a change of one file.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
    private final VirtualFile file;

    public VirtualFileEvent(VirtualFile file) {
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }
}
