// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a file moved to another folder.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
    public VirtualFileMoveEvent(VirtualFile file) {
        super(file);
    }
}
