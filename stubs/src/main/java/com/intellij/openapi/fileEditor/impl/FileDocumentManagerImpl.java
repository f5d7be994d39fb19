// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): loads each file once into a Document (line breaks as \n),
// saves it back in its charset and line breaks, telling the listeners first.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileDocumentManagerListener;
import com.intellij.openapi.fileEditor.VetoDocumentSavingException;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDocumentManagerImpl extends FileDocumentManager {
    private static class Entry {
        VirtualFile file;
        Document document;
        Charset charset;
        boolean crlf;
        long savedStamp; // the document's modification stamp when it was loaded or last saved
    }

    /**
     * Loaded documents stay strongly referenced in these maps for the life of the manager, unlike
     * IntelliJ, which can let an unchanged document be collected and load it again later.
     */
    private final Map<VirtualFile, Entry> byFile = new HashMap<>();
    private final Map<Document, Entry> byDocument = new IdentityHashMap<>();
    private final List<FileDocumentManagerListener> listeners = new CopyOnWriteArrayList<>();

    public void addFileDocumentManagerListener(FileDocumentManagerListener listener) {
        listeners.add(listener);
    }

    public Document getDocument(VirtualFile file) {
        Entry entry;
        synchronized (this) {
            entry = byFile.get(file);
            if (entry != null) {
                return entry.document;
            }
            if (!(file instanceof VirtualFileImpl) || ((VirtualFileImpl) file).isDirectory()) {
                return null;
            }
            entry = new Entry();
            entry.file = file;
            String text = read(((VirtualFileImpl) file).getIoFile(), entry);
            entry.document = new DocumentImpl(text);
            byFile.put(file, entry);
            byDocument.put(entry.document, entry);
        }
        for (FileDocumentManagerListener l : listeners) {
            l.fileContentLoaded(file, entry.document);
        }
        return entry.document;
    }

    /** The file's Document if it is loaded, else null. */
    public synchronized Document getCachedDocument(VirtualFile file) {
        Entry entry = byFile.get(file);
        return entry == null ? null : entry.document;
    }

    public synchronized VirtualFile getFile(Document document) {
        Entry entry = byDocument.get(document);
        return entry == null ? null : entry.file;
    }

    public boolean isDocumentUnsaved(Document document) {
        Entry entry;
        synchronized (this) {
            entry = byDocument.get(document);
        }
        return entry != null && ((DocumentImpl) document).getModificationStamp() != entry.savedStamp;
    }

    public void saveDocument(Document document) {
        Entry entry;
        synchronized (this) {
            entry = byDocument.get(document);
        }
        if (entry == null) {
            return;
        }
        try {
            for (FileDocumentManagerListener l : listeners) {
                l.beforeDocumentSaving(document);
            }
        } catch (VetoDocumentSavingException e) {
            return;
        }
        String text = document.getText();
        String out = entry.crlf ? text.replace("\n", "\r\n") : text;
        try {
            Files.write(((VirtualFileImpl) entry.file).getIoFile().toPath(), out.getBytes(entry.charset));
            entry.savedStamp = ((DocumentImpl) document).getModificationStamp();
        } catch (IOException e) {
            System.err.println("Cannot save " + entry.file + ": " + e);
        }
    }

    public void saveAllDocuments() {
        List<Document> documents;
        synchronized (this) {
            documents = new ArrayList<>(byDocument.keySet());
        }
        for (Document document : documents) {
            if (isDocumentUnsaved(document)) {
                saveDocument(document);
            }
        }
    }

    /** The file's text as a Document would hold it: line breaks normalised to \n. */
    public static String loadText(File file) {
        return read(file, new Entry());
    }

    // Reads UTF-8 when the bytes are valid UTF-8, else ISO-8859-1.
    private static String read(File file, Entry entry) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            bytes = new byte[0];
        }
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            entry.charset = StandardCharsets.UTF_8;
        } catch (CharacterCodingException e) {
            text = new String(bytes, StandardCharsets.ISO_8859_1);
            entry.charset = StandardCharsets.ISO_8859_1;
        }
        // Only CRLF is remembered for saving: a file whose breaks are lone \r is written back with
        // \n, and a file mixing CRLF with other breaks is written back with CRLF throughout,
        // whereas IntelliJ also keeps a detected CR separator.
        entry.crlf = text.contains("\r\n");
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
