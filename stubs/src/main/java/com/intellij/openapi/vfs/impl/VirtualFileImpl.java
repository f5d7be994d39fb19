// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a VirtualFile backed by a java.io.File.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/**
 * Has no isValid, so deleting the file never invalidates this object, whereas a deleted host
 * VirtualFile reports isValid false.
 */
public class VirtualFileImpl extends VirtualFile {
    private final VirtualFileManagerImpl manager;
    private final File file;

    VirtualFileImpl(VirtualFileManagerImpl manager, File canonicalFile) {
        this.manager = manager;
        this.file = canonicalFile;
    }

    public File getIoFile() {
        return file;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public VirtualFile[] getChildren() {
        return manager.getChildren(this);
    }

    public String getName() {
        String name = file.getName();
        return name.isEmpty() ? file.getPath() : name;
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : manager.findFileByIoFile(parent);
    }

    public String toString() {
        return file.getPath();
    }
}
