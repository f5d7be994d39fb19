/*
 * Acts as the application-wide plugin component that is, at once, the file editor provider for
 * properties-like files, the settings page, and the persistent owner of the editor settings. The
 * settings page flows through a panel object built lazily by createComponent. apply copies the
 * panel's settings in, redoes the file-type registration, and then fires CONFIG_CHANGED to every
 * editor that createEditor subscribed. reset pushes the stored settings back into the panel.
 * isModified reads that panel, so it relies on createComponent having run first. readState and
 * writeState map TextEditorState to and from XML attributes of one element.
 */
package com.elvoNor.propedit;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.vfs.VirtualFile;
import com.elvoNor.propedit.config.PropertiesEditorConfiguration;
import com.elvoNor.propedit.config.PropertiesEditorSettings;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.findUsages.FindUsagesSettings;
import com.elvoNor.propedit.intention.CommentDuplicatedPropertyIntentionAction;
import com.elvoNor.propedit.intention.CommentOtherDuplicatedPropertiesIntentionAction;
import com.elvoNor.propedit.intention.EscapeEscapingIntentionAction;
import com.elvoNor.propedit.intention.RemoveDuplicatedPropertyIntentionAction;
import com.elvoNor.propedit.intention.RemoveEscapingIntentionAction;
import com.elvoNor.propedit.intention.RemoveOtherDuplicatedPropertiesIntentionAction;
import com.elvoNor.propedit.view.ResourceKeysTreeState;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdom.Element;

/**
 * Main application plugin component to handle IDEA extension objects.
 */
public class PropertiesFileEditorComponent implements ApplicationComponent, FileEditorProvider, Configurable, JDOMExternalizable {
    /**
     * Used to report failures while reading or writing the key tree state.
     */
    private static Logger log = Logger.getInstance(PropertiesFileEditorComponent.class.getName());
    /**
     * apply fires this name with old value 0 and new value 1. PropertyChangeSupport drops events
     * whose old and new values are equal and non-null, so these distinct values make sure every
     * listener is notified.
     */
    public static final String CONFIG_CHANGED = "configChanged";
    /**
     * Created in the constructor and holding every editor built by createEditor plus any
     * externally added listeners.
     */
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Built once by createComponent and reused. Both this field and configuration stay null until
     * then, which is why apply and reset guard on configuration.
     */
    private JComponent configPanel;
    private PropertiesEditorConfiguration configuration; // to manage config changes
    /**
     * apply replaces this object wholesale with the panel's settings. Delegating getters,
     * isAcceptedExtension and the external serialization always use whichever instance is current.
     */
    private PropertiesEditorSettings settings;
    private FindUsagesSettings findUsagesSettings = new FindUsagesSettings();

    public static PropertiesFileEditorComponent getInstance() {
        return (PropertiesFileEditorComponent) ApplicationManager.getApplication().getComponent(PropertiesFileEditorComponent.class);
    }

    public PropertiesFileEditorComponent() {
        propertyChangeSupport = new PropertyChangeSupport(this);
        // Defaults are installed here so that getSettings never returns null before readExternal
        // or apply runs.
        setSettings(new PropertiesEditorSettings());
    }

    public PropertiesEditorSettings getSettings() {
        return settings;
    }

    public void setSettings(PropertiesEditorSettings settings) {
        this.settings = settings;
    }

    public boolean isAutoScrollToSource() {
        return getSettings().isAutoScrollToSource();
    }

    public void setAutoScrollToSource(boolean autoScrollToSource) {
        getSettings().setAutoScrollToSource(autoScrollToSource);
    }

    public String getComponentName() {
        return "PropertiesFileEditor";
    }

    /**
     * Swing tree icons are set through UIManager, so tree cell renderers created afterwards pick
     * them up as their defaults.
     */
    public void initComponent() {
        applyFileTypesRegistration();

        // other settings
        UIManager.put("Tree.leafIcon", IconLoader.getIcon("/fileTypes/text.png"));
        UIManager.put("Tree.closedIcon", IconLoader.getIcon("/nodes/folder.png"));
        UIManager.put("Tree.openIcon", IconLoader.getIcon("/nodes/folderOpen.png"));
    }

    public void disposeComponent() {
    }

    public String getDisplayName() {
        return "Properties editor";
    }

    public Icon getIcon() {
        return IconLoader.getIcon("/resources/configurablePropertiesEditor.png");
    }

    public String getHelpTopic() {
        return null;
    }

    /**
     * The panel is created only on the first call and the same instance is returned afterwards, so
     * unsaved edits stay in it between calls.
     */
    public JComponent createComponent() {
        if (configPanel == null) {
            configuration = new PropertiesEditorConfiguration();
            configPanel = configuration.getConfigPanel();
        }
        return configPanel;
    }

    /**
     * The result depends on PropertiesEditorSettings.equals comparing the stored settings with the
     * panel's settings.
     */
    public boolean isModified() {
        if (getSettings().equals(configuration.getSettings())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Settings are replaced before the registration step so that applyFileTypesRegistration sees
     * the new hack flag. The event fires last so that editors reading the settings see the applied
     * values.
     */
    public void apply() throws ConfigurationException {
        if (configuration != null) {
            setSettings(configuration.getSettings());
        }
        applyFileTypesRegistration();
        propertyChangeSupport.firePropertyChange(CONFIG_CHANGED, 0, 1);
    }

    /**
     * Overwrites any unsaved edits in the panel with the currently stored settings.
     */
    public void reset() {
        if (configuration != null) {
            configuration.setSettings(getSettings());
        }
    }

    public void disposeUIResources() {
    }

    /**
     * Decides only by extension; the project is not consulted.
     */
    public boolean accept(Project project, VirtualFile virtualFile) {
        String ext = virtualFile.getExtension();
        return isAcceptedExtension(ext);
    }

    /**
     * Accepts "properties" or any extension in PROPERTIES_EXTENSIONS, but only if the IDE's
     * FileTypeManager maps it to a known type. For example, if "ini" is listed but unknown to the
     * IDE, an error dialog appears and false is returned, and this happens again on every call for
     * such a file.
     */
    public boolean isAcceptedExtension(String ext) {
        if (!"properties".equals(ext) && !settings.PROPERTIES_EXTENSIONS.contains(ext)) {
            return false;
        } else if (FileType.UNKNOWN.equals(FileTypeManager.getInstance().getFileTypeByExtension(ext))) {
            Messages.showErrorDialog(
                    "File extension '" + ext + "' registered by PropertiesEditor plugin and " +
                    "must be registered by IDEA, see the plugin configuration page.",
                    "Not registered file type");
            return false;
        } else {
            return true;
        }
    }

    // FileEditorProvider implementation

    public FileEditor createEditor(Project project, VirtualFile file) {
        // Intentions are offered on each editor creation. addIntetion skips classes that are
        // already registered, so each action is added at most once per project.
        addIntentionActions(project);

        PropertiesFileEditor propertiesFileEditor = new PropertiesFileEditor(project, file);
        // Subscribes the editor so that it receives CONFIG_CHANGED from apply.
        propertyChangeSupport.addPropertyChangeListener(propertiesFileEditor);
        return propertiesFileEditor;
    }

    /**
     * Editors of other types are ignored.
     */
    public void disposeEditor(FileEditor editor) {
        if (editor instanceof PropertiesFileEditor) {
            ((PropertiesFileEditor) editor).disposeEditor();
        }
    }

    /**
     * The delimiter is read first, so it survives a later parse failure. If any numeric attribute
     * is missing or non-numeric, parseInt throws and the remaining fields stay 0 with a null tree
     * state. For example, with "column" absent, line is set while column, the selection and the
     * scroll offset remain 0.
     */
    public FileEditorState readState(Element e, Project project, VirtualFile vf) {
        TextEditorState state = new TextEditorState();
        try
        {
            state.keyPartsDelimiter = e.getAttributeValue("key-parts-delimiter");
            state.line = Integer.parseInt(e.getAttributeValue("line"));
            state.column = Integer.parseInt(e.getAttributeValue("column"));
            state.selectionStart = Integer.parseInt(e.getAttributeValue("selection-start"));
            state.selectionEnd = Integer.parseInt(e.getAttributeValue("selection-end"));
            state.verticalScrollOffset = Integer.parseInt(e.getAttributeValue("vertical-scroll-offset"));
            try {
                // The tree state reads its own data from the same element that holds these
                // attributes, mirroring writeState.
                state.resourceKeysTreeState = new ResourceKeysTreeState();
                state.resourceKeysTreeState.readExternal(e);
            } catch (InvalidDataException exc) {
                log.error(exc);
            }
        } catch (NumberFormatException e1) {
        }
        return state;
    }

    public void writeState(
            FileEditorState state,
            Project project,
            Element element) {

        // States of other types are silently not written.
        if (state instanceof TextEditorState) {
            TextEditorState editorState = (TextEditorState) state;
            element.setAttribute("line", Integer.toString(editorState.line));
            element.setAttribute("column", Integer.toString(editorState.column));
            element.setAttribute("selection-start", Integer.toString(editorState.selectionStart));
            element.setAttribute("selection-end", Integer.toString(editorState.selectionEnd));
            element.setAttribute("vertical-scroll-offset", Integer.toString(editorState.verticalScrollOffset));
            // A null delimiter or tree state is omitted, so readState then gets null back for the
            // delimiter.
            if (editorState.keyPartsDelimiter!=null)  element.setAttribute("key-parts-delimiter", editorState.keyPartsDelimiter);
            if (editorState.resourceKeysTreeState != null) try {
                editorState.resourceKeysTreeState.writeExternal(element);
            } catch (WriteExternalException e) {
                log.error(e);
            }
        }
    }

    public String getEditorTypeId() {
        return "properties";
    }

    public FileEditorPolicy getPolicy() {
        // Editors from this provider replace the IDE's default editor for accepted files rather
        // than appearing beside it.
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }

    // External serialization

    public void readExternal(Element element) throws InvalidDataException {
        // Only the editor settings are persisted; findUsagesSettings is not written or read here.
        getSettings().readExternal(element);
    }

    public void writeExternal(Element element) throws WriteExternalException {
        getSettings().writeExternal(element);
    }

    /**
     * Registers six intention actions; each is a fresh instance that addIntetion may discard.
     */
    private void addIntentionActions(Project project) {
        IntentionAction intentionAction;

        intentionAction = new RemoveEscapingIntentionAction();
        addIntetion(project, intentionAction);

        intentionAction = new EscapeEscapingIntentionAction();
        addIntetion(project, intentionAction);

        intentionAction = new CommentDuplicatedPropertyIntentionAction();
        addIntetion(project, intentionAction);

        intentionAction = new CommentOtherDuplicatedPropertiesIntentionAction();
        addIntetion(project, intentionAction);

        intentionAction = new RemoveDuplicatedPropertyIntentionAction();
        addIntetion(project, intentionAction);

        intentionAction = new RemoveOtherDuplicatedPropertiesIntentionAction();
        addIntetion(project, intentionAction);
    }

    /**
     * Matching is by exact class, not by instance. A new instance is added only when no registered
     * action has the same class, and a subclass counts as a different class.
     */
    private void addIntetion(Project project, IntentionAction intentionAction) {
        boolean alreadyAdded = false;
        IntentionManager intentionManager = IntentionManager.getInstance(project);
        IntentionAction[] intentionActions = intentionManager.getIntentionActions();
        for (int i = 0; i < intentionActions.length; i++) {
            IntentionAction action = intentionActions[i];
            if (action.getClass().equals(intentionAction.getClass())) {
                alreadyAdded = true;
            }
        }
        if (!alreadyAdded) {
            intentionManager.addAction(intentionAction);
        }
    }

    /**
     * Runs at startup and on every apply. With the hack enabled, the bundled jar resource is
     * copied into the IDE lib directory once, skipped whenever the target already exists. Both
     * branches delete the file-type config file if present.
     */
    private void applyFileTypesRegistration() {
        if (settings.PROPERTIES_EXTENSION_HACK_ENABLED) {
            File resourcesFile = new File(PathManager.getLibPath()+"/icons_add_pe.jar");
            if (!resourcesFile.exists()) {
                try {
                    InputStream is = getClass().getResourceAsStream("/icons_add_pe.jar");
                    FileOutputStream fos = new FileOutputStream(resourcesFile);
                    byte[] buffer = new byte[2000];
                    int len;
                    // Copies in 2000-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) >= 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                } catch (Exception e) { // @todo make error logging
                    // no partial copy is left, so the next apply copies again
                    resourcesFile.delete();
                }
            }
            File configFile = new File(PathManager.getConfigPath()+"/filetypes/Properties_file_pe_settings.xml");
            if (configFile.exists()) { // @todo make non-sudden config file removal
                configFile.delete();
            }
        } else {
            // reset the default config file
            File configFile = new File(PathManager.getConfigPath()+"/filetypes/Properties_file_pe_settings.xml");
            if (configFile.exists()) {
                configFile.delete();
            }
        }
    }

    /**
     * Null listeners are ignored. Listeners added here also receive CONFIG_CHANGED alongside the
     * editors.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if(propertyChangeListener != null) {
            propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if(propertyChangeListener != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * Kept only in memory by this component, since writeExternal and readExternal handle the
     * editor settings alone.
     */
    public FindUsagesSettings getFindUsagesSettings() {
        return findUsagesSettings;
    }

    public void setFindUsagesSettings(FindUsagesSettings findUsagesSettings) {
        this.findUsagesSettings = findUsagesSettings;
    }
}
