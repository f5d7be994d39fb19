// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): told before a document is saved and about file content loads.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileDocumentManagerListener {
    void beforeDocumentSaving(Document document) throws VetoDocumentSavingException;

    void beforeFileContentReload(VirtualFile file, Document document) throws Exception;

    void fileWithNoDocumentChanged(VirtualFile file);

    void fileContentLoaded(VirtualFile file, Document document);

    void fileContentReloaded(VirtualFile file, Document document);
}
