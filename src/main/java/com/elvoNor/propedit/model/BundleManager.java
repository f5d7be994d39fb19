/*
 * Hands out one BundleManager per project. It maps property files to Bundles, reusing the bundle
 * whose file list already holds a file, or else building a new one. Files whose extension the
 * PropertiesFileEditorComponent does not accept get no bundle.
 */
package com.elvoNor.propedit.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.elvoNor.propedit.PropertiesFileEditorComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BundleManager {


    /**
     * One manager per project, created on first request and kept in this static map; entries are
     * never removed.
     */
    static HashMap managers = new HashMap();
    HashSet bundles = new HashSet();
    Project myProject;

    public static BundleManager getInstance(Project project) {
        if (!managers.containsKey(project))
            managers.put(project, new BundleManager(project));
        return (BundleManager) managers.get(project);
    }

    private BundleManager(Project project) {
        myProject = project;
    }

    public synchronized Bundle getBundleForFile(VirtualFile file) {
        PropertiesFileEditorComponent propertiesFileEditorComponent = (PropertiesFileEditorComponent) ApplicationManager.getApplication().getComponent(PropertiesFileEditorComponent.class);
        if ((propertiesFileEditorComponent != null) && propertiesFileEditorComponent.isAcceptedExtension(file.getExtension())) {
            for (Iterator it = bundles.iterator(); it.hasNext(); ) {
                Bundle b = (Bundle) it.next();
                // The first bundle that lists the file is returned.
                if (b.isFileInBundle(file))
                    return b;
            }
            // Building a Bundle scans the project's file names and registers a virtual-file
            // listener, so this only happens when no known bundle holds the file.
            Bundle bundle = new Bundle(file, myProject);
            bundles.add(bundle);
            return bundle;
        } else
            return null;
    }

}
