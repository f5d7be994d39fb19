// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a parsed file. Its text is the loaded Document's text, else the
// disk text; it is re-tokenised into a new Snapshot whenever that text changed.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PsiFileImpl implements PsiFile {
    /** One tokenisation of one text: leaf tokens in offset order, covering the text. */
    static final class Snapshot {
        final String text;
        final List<LeafElement> leaves = new ArrayList<>();
        final List<PsiClassImpl> classes = new ArrayList<>();
        boolean ant;

        Snapshot(String text) {
            this.text = text;
        }

        PsiElement leafAt(int offset) {
            int lo = 0;
            int hi = leaves.size() - 1;
            while (lo <= hi) {
                int mid = (lo + hi) >>> 1;
                LeafElement leaf = leaves.get(mid);
                if (offset < leaf.start) {
                    hi = mid - 1;
                } else if (offset >= leaf.end) {
                    lo = mid + 1;
                } else {
                    return leaf;
                }
            }
            return null;
        }
    }

    private final VirtualFileImpl file;
    private Snapshot snapshot;
    private String diskText;
    private long diskStamp;
    private long diskLength;

    PsiFileImpl(VirtualFileImpl file) {
        this.file = file;
    }

    static PsiFileImpl create(VirtualFileImpl file) {
        String ext = file.getExtension() == null ? "" : file.getExtension().toLowerCase(Locale.ROOT);
        switch (ext) {
            case "java":
                return new Java(file);
            case "xml":
                return new Xml(file);
            case "jsp":
                return new Jsp(file);
            default:
                if (FileType.UNKNOWN.equals(FileTypeManager.getInstance().getFileTypeByExtension(ext))) {
                    return new Other(file);
                }
                return new PlainText(file);
        }
    }

    abstract void parse(Snapshot s);

    synchronized Snapshot snapshot() {
        String text = currentText();
        // Any change of the text re-tokenises the whole file into a new Snapshot; the host
        // reparses incrementally.
        if (snapshot == null || !snapshot.text.equals(text)) {
            Snapshot s = new Snapshot(text);
            parse(s);
            snapshot = s;
        }
        return snapshot;
    }

    private String currentText() {
        // The loaded Document's text is read on every access, so the PSI follows edits that were
        // never committed; in the host, PSI follows a Document only after a commit.
        Document document = ((FileDocumentManagerImpl) FileDocumentManager.getInstance()).getCachedDocument(file);
        if (document != null) {
            return document.getText();
        }
        File io = file.getIoFile();
        if (diskText == null || io.lastModified() != diskStamp || io.length() != diskLength) {
            diskStamp = io.lastModified();
            diskLength = io.length();
            diskText = FileDocumentManagerImpl.loadText(io);
        }
        return diskText;
    }

    public String getText() {
        return snapshot().text;
    }

    public int getTextOffset() {
        return 0;
    }

    public int getTextLength() {
        return getText().length();
    }

    public TextRange getTextRange() {
        return new TextRange(0, getTextLength());
    }

    public PsiElement findElementAt(int offset) {
        return snapshot().leafAt(offset);
    }

    public PsiFile getContainingFile() {
        return this;
    }

    /**
     * True whenever a regular file exists at the path, even one deleted and created again; in the
     * host, deleting the file invalidates its PsiFile for good.
     */
    public boolean isValid() {
        return file.getIoFile().isFile();
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String toString() {
        return getClass().getSimpleName() + ":" + file.getName();
    }

    static final class Java extends PsiFileImpl implements PsiJavaFile {
        Java(VirtualFileImpl file) {
            super(file);
        }

        void parse(Snapshot s) {
            Lexers.parseJava(this, s);
        }
    }

    static final class Xml extends PsiFileImpl implements XmlFile {
        Xml(VirtualFileImpl file) {
            super(file);
        }

        void parse(Snapshot s) {
            Lexers.parseXml(this, s);
        }
    }

    static final class Jsp extends PsiFileImpl implements JspFile {
        Jsp(VirtualFileImpl file) {
            super(file);
        }

        void parse(Snapshot s) {
            Lexers.parseText(this, s);
        }
    }

    static final class PlainText extends PsiFileImpl implements PsiPlainTextFile {
        PlainText(VirtualFileImpl file) {
            super(file);
        }

        void parse(Snapshot s) {
            Lexers.parseText(this, s);
        }
    }

    /** A file of a type the host does not know. */
    static final class Other extends PsiFileImpl {
        Other(VirtualFileImpl file) {
            super(file);
        }

        void parse(Snapshot s) {
            Lexers.parseText(this, s);
        }
    }
}
