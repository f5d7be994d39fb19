// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the virtual file system; tells listeners about created and deleted files.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;

public abstract class VirtualFileManager {
    private static VirtualFileManager instance;

    public static synchronized VirtualFileManager getInstance() {
        if (instance == null) {
            instance = new VirtualFileManagerImpl();
        }
        return instance;
    }

    public abstract void addVirtualFileListener(VirtualFileListener listener);
}
