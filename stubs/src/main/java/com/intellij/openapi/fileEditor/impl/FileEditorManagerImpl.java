// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the open file editors of one project, shown as tabs;
// keeps each provider editor's state across close and reopen in <config>/editorStates.xml.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.idea.IdeaHost;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class FileEditorManagerImpl extends FileEditorManager {
    private static final Logger LOG = Logger.getInstance("FileEditorManagerImpl");
    private static final Map<Project, FileEditorManagerImpl> INSTANCES = new HashMap<>();

    private final Project project;
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Provider editor states are kept in one editorStates.xml under the config path, shared by
     * every project and keyed by absolute path, unlike IntelliJ, which keeps them in each
     * project's workspace data.
     */
    private Map<String, Element> states; // "path|typeId" -> state element, loaded lazily
    private Entry selected;

    private static class Entry {
        VirtualFile file;
        FileEditor editor;
        FileEditorProvider provider; // null for the default text editor
        PropertyChangeListener listener;
    }

    public static synchronized FileEditorManagerImpl getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, FileEditorManagerImpl::new);
    }

    private FileEditorManagerImpl(Project project) {
        this.project = project;
        tabs.addChangeListener(e -> selectionChanged());
    }

    public JTabbedPane getComponent() {
        return tabs;
    }

    /**
     * Returns one editor, or null, unlike IntelliJ's openFile, which returns an array of every
     * editor opened for the file.
     */
    public FileEditor openFile(VirtualFile vf, boolean focus) {
        if (vf == null || vf instanceof VirtualFileImpl && ((VirtualFileImpl) vf).isDirectory()) return null;
        Entry entry = find(vf);
        if (entry == null) {
            entry = createEntry(vf);
            if (entry == null) return null;
            entries.add(entry);
            tabs.addTab(vf.getName(), null, entry.editor.getComponent(), pathOf(vf));
            tabs.setSelectedComponent(entry.editor.getComponent());
            if (entry.provider != null) restoreState(entry);
        } else {
            tabs.setSelectedComponent(entry.editor.getComponent());
        }
        updateTitle(entry);
        if (focus) focus(entry.editor);
        return entry.editor;
    }

    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        FileEditor fileEditor = openFile(descriptor.getFile(), false);
        if (!(fileEditor instanceof TextEditor)) return null;
        Editor editor = ((TextEditor) fileEditor).getEditor();
        int offset = Math.max(0, Math.min(descriptor.getOffset(), editor.getDocument().getTextLength()));
        editor.getCaretModel().moveToOffset(offset);
        editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
        if (focusEditor) {
            JComponent content = editor.getContentComponent();
            content.requestFocusInWindow();
            SwingUtilities.invokeLater(content::requestFocus);
        }
        return editor;
    }

    public void closeFile(VirtualFile vf) {
        Entry entry = find(vf);
        if (entry == null) return;
        if (entry.provider != null) {
            try {
                FileEditorState state = entry.editor.getState(FileEditorStateLevel.FULL);
                Element element = new Element("state");
                entry.provider.writeState(state, project, element);
                states().put(stateKey(entry.file, entry.provider), element);
                saveStates();
            } catch (RuntimeException e) {
                LOG.error("cannot save the editor state of " + vf.getName(), e);
            }
        }
        entry.editor.removePropertyChangeListener(entry.listener);
        if (selected == entry) {
            entry.editor.deselectNotify();
            selected = null;
        }
        entries.remove(entry);
        tabs.remove(entry.editor.getComponent());
        // The default editor's Editor is never released through EditorFactory in this stub, unlike
        // IntelliJ, where disposing a text editor releases its Editor.
        if (entry.provider != null) {
            entry.provider.disposeEditor(entry.editor);
        } else {
            ((DefaultTextEditor) entry.editor).dispose();
        }
    }

    public void closeAll() {
        for (Entry entry : new ArrayList<>(entries)) closeFile(entry.file);
    }

    public FileEditor[] getOpenEditors() {
        FileEditor[] result = new FileEditor[entries.size()];
        for (int i = 0; i < result.length; i++) result[i] = entries.get(i).editor;
        return result;
    }

    public FileEditor getSelectedEditor() {
        Entry entry = entryOf(tabs.getSelectedComponent());
        return entry == null ? null : entry.editor;
    }

    public VirtualFile getSelectedFile() {
        Entry entry = entryOf(tabs.getSelectedComponent());
        return entry == null ? null : entry.file;
    }

    // Re-reads isModified() of every open editor into its tab title.
    public void refreshTitles() {
        for (Entry entry : entries) updateTitle(entry);
    }

    private Entry createEntry(VirtualFile vf) {
        Entry entry = new Entry();
        entry.file = vf;
        for (Object component : IdeaHost.getComponents()) {
            if (component instanceof FileEditorProvider) {
                FileEditorProvider provider = (FileEditorProvider) component;
                if (provider.accept(project, vf)) {
                    // only HIDE_DEFAULT_EDITOR exists: the provider's editor replaces the default one
                    entry.provider = provider;
                    entry.editor = provider.createEditor(project, vf);
                    // Only the first accepting provider is used in this stub, unlike IntelliJ,
                    // which opens an editor for every accepting provider of the file and adds the
                    // text editor unless the policy hides it.
                    break;
                }
            }
        }
        if (entry.editor == null) {
            com.intellij.openapi.editor.Document document = FileDocumentManager.getInstance().getDocument(vf);
            if (document == null) {
                JOptionPane.showMessageDialog(tabs, "Cannot open " + vf.getName() + " as text.", "Open File",
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            entry.editor = new DefaultTextEditor(project, vf, document);
        }
        entry.listener = evt -> {
            if ("modified".equals(evt.getPropertyName())) updateTitle(entry);
        };
        entry.editor.addPropertyChangeListener(entry.listener);
        return entry;
    }

    private void restoreState(Entry entry) {
        Element element = states().get(stateKey(entry.file, entry.provider));
        if (element == null) return;
        if (tabs.isDisplayable()) tabs.validate(); // lay the editor out so scrolling to the caret works
        try {
            FileEditorState state = entry.provider.readState(element, project, entry.file);
            if (state != null) entry.editor.setState(state);
        } catch (RuntimeException e) {
            LOG.error("cannot restore the editor state of " + entry.file.getName(), e);
        }
    }

    private void selectionChanged() {
        Entry now = entryOf(tabs.getSelectedComponent());
        if (now == selected) return;
        if (selected != null) selected.editor.deselectNotify();
        selected = now;
        if (now != null) now.editor.selectNotify();
    }

    private void focus(FileEditor editor) {
        JComponent c = editor.getPreferredFocusedComponent();
        if (c == null) return;
        c.requestFocusInWindow();
        SwingUtilities.invokeLater(c::requestFocus); // also brings the window back into focus after a dialog
    }

    private void updateTitle(Entry entry) {
        int index = tabs.indexOfComponent(entry.editor.getComponent());
        if (index < 0) return;
        tabs.setTitleAt(index, (entry.editor.isModified() ? "*" : "") + entry.file.getName());
    }

    private Entry find(VirtualFile vf) {
        String path = pathOf(vf);
        for (Entry entry : entries) {
            if (entry.file == vf || entry.file.equals(vf) || pathOf(entry.file).equals(path)) return entry;
        }
        return null;
    }

    private Entry entryOf(Component component) {
        for (Entry entry : entries) {
            if (entry.editor.getComponent() == component) return entry;
        }
        return null;
    }

    private static String pathOf(VirtualFile vf) {
        if (vf instanceof VirtualFileImpl) return ((VirtualFileImpl) vf).getIoFile().getAbsolutePath();
        return vf.getParent() == null ? vf.getName() : pathOf(vf.getParent()) + "/" + vf.getName();
    }

    private static String stateKey(VirtualFile vf, FileEditorProvider provider) {
        return pathOf(vf) + "|" + provider.getEditorTypeId();
    }

    private static File statesFile() {
        return new File(PathManager.getConfigPath(), "editorStates.xml");
    }

    // <editorStates><entry file=".." type=".."><state .../></entry>...</editorStates>
    private Map<String, Element> states() {
        if (states != null) return states;
        states = new LinkedHashMap<>();
        File file = statesFile();
        if (!file.isFile()) return states;
        try {
            Document document = new SAXBuilder().build(file);
            for (Iterator it = document.getRootElement().getChildren("entry").iterator(); it.hasNext(); ) {
                Element entry = (Element) it.next();
                Element state = entry.getChild("state");
                if (state != null) {
                    states.put(entry.getAttributeValue("file") + "|" + entry.getAttributeValue("type"),
                            (Element) state.clone());
                }
            }
        } catch (Exception e) {
            LOG.error("cannot read " + file, e);
        }
        return states;
    }

    private void saveStates() {
        Element root = new Element("editorStates");
        for (Map.Entry<String, Element> e : states().entrySet()) {
            int bar = e.getKey().lastIndexOf('|');
            Element entry = new Element("entry");
            entry.setAttribute("file", e.getKey().substring(0, bar));
            entry.setAttribute("type", e.getKey().substring(bar + 1));
            entry.addContent((Element) e.getValue().clone());
            root.addContent(entry);
        }
        File file = statesFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } catch (Exception e) {
            LOG.error("cannot write " + file, e);
        }
    }

    // The host's plain text editor for files no provider accepts.
    private static class DefaultTextEditor implements TextEditor {
        private final VirtualFile file;
        private final Editor editor;
        private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
        private final DocumentAdapter documentListener = new DocumentAdapter() {
            public void documentChanged(DocumentEvent e) {
                if (listeners != null) listeners.firePropertyChange("modified", true, false);
            }
        };

        DefaultTextEditor(Project project, VirtualFile file, com.intellij.openapi.editor.Document document) {
            this.file = file;
            this.editor = EditorFactory.getInstance().createEditor(document, project);
            document.addDocumentListener(documentListener);
        }

        void dispose() {
            listeners = null; // Document has no removeDocumentListener; the listener then stays quiet
        }

        public Editor getEditor() {
            return editor;
        }

        public JComponent getComponent() {
            return editor.getComponent();
        }

        public JComponent getPreferredFocusedComponent() {
            return editor.getContentComponent();
        }

        public String getName() {
            return "Text";
        }

        /**
         * Text tabs keep no caret or scroll state in this stub, and setState below ignores its
         * argument, unlike IntelliJ's text editor, whose state records them.
         */
        public FileEditorState getState(FileEditorStateLevel level) {
            return null;
        }

        public void setState(FileEditorState state) {
        }

        public boolean isModified() {
            return ((FileDocumentManagerImpl) FileDocumentManager.getInstance())
                    .isDocumentUnsaved(editor.getDocument());
        }

        public boolean isValid() {
            return listeners != null;
        }

        public void selectNotify() {
        }

        public void deselectNotify() {
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            if (listeners != null) listeners.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            if (listeners != null) listeners.removePropertyChangeListener(listener);
        }

        public String toString() {
            return "TextEditor[" + file.getName() + "]";
        }
    }
}
