/*
 * Hands out one PropertiesFileDocument per file, within one manager per project, and creates each
 * lazily on first request. The static project map and the per-file map are filled only inside
 * synchronized methods, so concurrent callers get the same instance. Constructing a document
 * registers its listeners, so caching it keeps that from happening twice for one file.
 */
package com.elvoNor.propedit.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.elvoNor.propedit.PropertiesFileEditorComponent;

import java.util.HashMap;

public class PropertiesFileManager {
	static HashMap managers=new HashMap();
	HashMap propertiesFileDocuments = new HashMap();
	Project myProject;

	public synchronized static PropertiesFileManager getInstance(Project project) {
		if(!managers.containsKey(project)) {
			managers.put(project,new PropertiesFileManager(project));
		}
		return (PropertiesFileManager)managers.get(project);
	}

	private PropertiesFileManager(Project project) {
		myProject=project;
	}

	public synchronized PropertiesFileDocument getPropertiesFileDocument(VirtualFile file){
		PropertiesFileEditorComponent propertiesFileEditorComponent=(PropertiesFileEditorComponent)ApplicationManager.getApplication().getComponent(PropertiesFileEditorComponent.class);
		// Returns null when the editor component is absent or the file's extension is not
		// accepted, so callers must handle null.
		if(propertiesFileEditorComponent==null||!propertiesFileEditorComponent.isAcceptedExtension(file.getExtension())){
			return null;
		}
		if (propertiesFileDocuments.containsKey(file)){
			return (PropertiesFileDocument) propertiesFileDocuments.get(file);
		}
		else {
			PropertiesFileDocument propertiesFileDocument=new PropertiesFileDocument(file,myProject);
			propertiesFileDocuments.put(file,propertiesFileDocument);
			return propertiesFileDocument;
		}
	}
}
