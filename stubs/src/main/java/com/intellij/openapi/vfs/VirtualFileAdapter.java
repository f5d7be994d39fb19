// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a VirtualFileListener that does nothing.
package com.intellij.openapi.vfs;

public class VirtualFileAdapter implements VirtualFileListener {
    public void fileCreated(VirtualFileEvent event) {
    }

    public void fileDeleted(VirtualFileEvent event) {
    }

    public void fileMoved(VirtualFileMoveEvent event) {
    }
}
