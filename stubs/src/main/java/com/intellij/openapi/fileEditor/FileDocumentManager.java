// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): gives each file its single Document and tells listeners before saving.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileDocumentManager {
    private static FileDocumentManager instance;

    public static synchronized FileDocumentManager getInstance() {
        if (instance == null) {
            instance = new FileDocumentManagerImpl();
        }
        return instance;
    }

    public abstract Document getDocument(VirtualFile file);

    public abstract void addFileDocumentManagerListener(FileDocumentManagerListener listener);
}
