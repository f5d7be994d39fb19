// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): content is the project base folder, recursively, without hidden entries and "target".
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.FileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;

public class ProjectRootManagerImpl extends ProjectRootManager implements FileIndex {
    private final Project project;

    public ProjectRootManagerImpl(Project project) {
        this.project = project;
    }

    public FileIndex getFileIndex() {
        return this;
    }

    public boolean iterateContent(ContentIterator iterator) {
        if (!(project instanceof ProjectImpl)) {
            return true;
        }
        VirtualFileManagerImpl vfm = (VirtualFileManagerImpl) VirtualFileManager.getInstance();
        VirtualFile base = vfm.findFileByIoFile(((ProjectImpl) project).getBaseDir());
        return base == null || visit((VirtualFileImpl) base, iterator);
    }

    private boolean visit(VirtualFileImpl file, ContentIterator iterator) {
        if (!iterator.processFile(file)) {
            return false;
        }
        if (file.isDirectory()) {
            for (VirtualFile child : file.getChildren()) {
                String name = child.getName();
                boolean dir = ((VirtualFileImpl) child).isDirectory();
                // What is skipped is fixed here: names starting with a dot, and folders named
                // target. IntelliJ takes content from module roots and leaves out excluded folders
                // and ignored file names.
                if (name.startsWith(".") || dir && name.equals("target")) {
                    continue;
                }
                if (!visit((VirtualFileImpl) child, iterator)) {
                    return false;
                }
            }
        }
        return true;
    }
}
