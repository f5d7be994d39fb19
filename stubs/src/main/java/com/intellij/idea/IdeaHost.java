// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): boots the host: registers the IDE's own actions, then loads
// the plug-in from META-INF/plugin.xml (application components, their stored settings, the plug-in's actions).
package com.intellij.idea;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMExternalizable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class IdeaHost {
    private static final Logger LOG = Logger.getInstance("IdeaHost");
    private static final List<Object> components = new ArrayList<>();
    private static boolean booted;

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        components.clear();
        ActionManager am = ActionManager.getInstance();
        IdeActions.registerAll(am);

        // Only the first META-INF/plugin.xml that the class loader finds is read, so at most one
        // plug-in is loaded. IntelliJ loads every installed plug-in.
        Element root = readPluginXml();
        if (root != null) {
            // Only application components are created. The <project-components> and
            // <module-components> sections, which IntelliJ also reads from plugin.xml, are
            // ignored.
            Element comps = root.getChild("application-components");
            if (comps != null) {
                for (Iterator it = comps.getChildren("component").iterator(); it.hasNext(); ) {
                    createComponent((Element) it.next());
                }
            }
            Element actions = root.getChild("actions");
            if (actions != null) registerActions(am, actions);
        }
        for (Object component : components) {
            if (component instanceof ApplicationComponent) {
                try {
                    ((ApplicationComponent) component).initComponent();
                } catch (RuntimeException e) {
                    LOG.error("initComponent failed: " + component.getClass().getName(), e);
                }
            }
        }
    }

    public static synchronized Object[] getComponents() {
        return components.toArray();
    }

    // Writes each JDOMExternalizable component to <config>/options/<componentName>.xml.
    public static synchronized void saveSettings() {
        for (Object component : components) {
            if (!(component instanceof JDOMExternalizable) || !(component instanceof ApplicationComponent)) continue;
            String name = ((ApplicationComponent) component).getComponentName();
            Element element = new Element("component");
            element.setAttribute("name", name);
            File file = optionsFile(name);
            try {
                ((JDOMExternalizable) component).writeExternal(element);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    new XMLOutputter(Format.getPrettyFormat()).output(new Document(element), out);
                }
            } catch (Exception e) {
                LOG.error("cannot save " + file, e);
            }
        }
    }

    public static synchronized void shutdown() {
        if (!booted) return;
        saveSettings();
        for (Object component : components) {
            if (component instanceof ApplicationComponent) {
                try {
                    ((ApplicationComponent) component).disposeComponent();
                } catch (RuntimeException e) {
                    LOG.error("disposeComponent failed: " + component.getClass().getName(), e);
                }
            }
        }
        booted = false;
    }

    // The menu last shown by ShowIntentionActions (for tests and tools).
    public static JPopupMenu getLastIntentionPopup() {
        return IdeActions.lastIntentionPopup;
    }

    private static Element readPluginXml() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = IdeaHost.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("META-INF/plugin.xml")) {
            if (in == null) {
                LOG.info("no META-INF/plugin.xml on the class path: no plug-in loaded");
                return null;
            }
            return new SAXBuilder().build(in).getRootElement();
        } catch (Exception e) {
            LOG.error("cannot read META-INF/plugin.xml", e);
            return null;
        }
    }

    private static void createComponent(Element element) {
        String className = element.getChildTextTrim("implementation-class");
        if (className == null) return;
        try {
            Class<?> c = Class.forName(className);
            Object component = c.getDeclaredConstructor().newInstance();
            ((ApplicationImpl) ApplicationManager.getApplication()).registerComponent(c, component);
            if (component instanceof JDOMExternalizable) {
                ((JDOMExternalizable) component).readExternal(storedElement(component));
            }
            components.add(component);
        } catch (Exception e) {
            LOG.error("cannot create component " + className, e);
        }
    }

    private static Element storedElement(Object component) {
        String name = component instanceof ApplicationComponent
                ? ((ApplicationComponent) component).getComponentName() : component.getClass().getName();
        File file = optionsFile(name);
        if (file.isFile()) {
            try {
                return new SAXBuilder().build(file).getRootElement();
            } catch (Exception e) {
                LOG.error("cannot read " + file, e);
            }
        }
        Element empty = new Element("component");
        empty.setAttribute("name", name);
        return empty;
    }

    private static File optionsFile(String componentName) {
        return new File(new File(PathManager.getConfigPath(), "options"), componentName + ".xml");
    }

    // <action id class text description> with <keyboard-shortcut> / <add-to-group>.
    private static void registerActions(ActionManager am, Element parent) {
        for (Iterator it = parent.getChildren("action").iterator(); it.hasNext(); ) {
            Element element = (Element) it.next();
            String id = element.getAttributeValue("id");
            try {
                AnAction action = (AnAction) Class.forName(element.getAttributeValue("class"))
                        .getDeclaredConstructor().newInstance();
                String text = element.getAttributeValue("text");
                if (text != null) action.getTemplatePresentation().setText(text);
                // Only the first <keyboard-shortcut> and its first-keystroke are used. IntelliJ
                // also honours the keymap and second-keystroke attributes and repeated shortcuts.
                Element shortcut = element.getChild("keyboard-shortcut");
                if (shortcut != null) {
                    KeyStroke first = KeyStroke.getKeyStroke(shortcut.getAttributeValue("first-keystroke"));
                    if (first != null) {
                        action.setShortcutSet(new CustomShortcutSet(new Shortcut[]{new KeyboardShortcut(first)}));
                    } else {
                        LOG.info("bad key stroke for " + id + ": " + shortcut.getAttributeValue("first-keystroke"));
                    }
                }
                if (id != null) {
                    // A taken id is replaced, so an action from plugin.xml overrides the action
                    // that IdeActions registered under the same id. IntelliJ reports a duplicate
                    // id instead.
                    if (am.getAction(id) != null) am.unregisterAction(id);
                    am.registerAction(id, action);
                }
                for (Iterator groupRefs = element.getChildren("add-to-group").iterator(); groupRefs.hasNext(); ) {
                    String groupId = ((Element) groupRefs.next()).getAttributeValue("group-id");
                    AnAction group = am.getAction(groupId);
                    // The action is always appended to the end of the group. The anchor and
                    // relative-to-action attributes that IntelliJ uses to place it are not read.
                    if (group instanceof DefaultActionGroup) {
                        ((DefaultActionGroup) group).add(action);
                    } else {
                        LOG.info("no action group " + groupId + " for " + id);
                    }
                }
            } catch (Exception e) {
                LOG.error("cannot register action " + id, e);
            }
        }
    }
}
