// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a file or folder of the virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
    public abstract String getName();

    public String getNameWithoutExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public abstract VirtualFile getParent();
}
