// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): listens to file system changes.
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
    void fileCreated(VirtualFileEvent event);

    void fileDeleted(VirtualFileEvent event);

    void fileMoved(VirtualFileMoveEvent event);
}
