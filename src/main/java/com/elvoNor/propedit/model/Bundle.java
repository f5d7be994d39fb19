/*
 * Groups the property files that share one directory, one extension and the same base name up to
 * the first underscore, and indexes which of their documents define each key. The constructor
 * finds the files through the project's short-name cache and registers a virtual-file listener.
 * init then builds the key index and subscribes the bundle to every document. Each reparse reaches
 * documentParsed, which rebuilds that document's share of the index and tells
 * BundleChangeListeners which key items appeared or vanished. File creation and deletion update
 * the list and the index the same way.
 */
package com.elvoNor.propedit.model;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.PsiShortNamesCache;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.PropertyItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class Bundle implements PropertiesFileDocumentListener {

	/**
	 * VirtualFiles of the bundle. Every add path first checks contains, so a file appears at most
	 * once.
	 */
	private List bundle;
	private Project myProject;
	private String bundleFilePrefix;
	private String bundleFileExtension;
	private VirtualFile bundleParent;
	/**
	 * Maps a key name to its BundleKeyItem, whose set holds the documents defining that key. The
	 * TreeMap keeps the keys in sorted order.
	 */
	private TreeMap keysMap;
	private ArrayList listeners;

	public Bundle(VirtualFile file, Project project) {
		myProject = project;
		listeners = new ArrayList();
		String name = file.getNameWithoutExtension();
		// Example: "messages_de_AT.properties" gives the name "messages_de_AT", with its first
		// underscore at index 8, so the prefix is "messages". A name without an underscore is used
		// whole.
		int i = name.indexOf('_');
		if (i == -1)
			i = name.length();
		bundleFilePrefix = name.substring(0, i);
		bundleFileExtension = file.getExtension();
		bundleParent = file.getParent();
		// Must come after the prefix, extension and parent are set, since the name and directory
		// checks read them.
		bundle = getBundleFiles();
		VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
		// Creation adds the file to the list and indexes its keys. A delete, or a move out of the
		// directory, takes the file off the list and its document out of the index.
		VirtualFileAdapter vfs = new VirtualFileAdapter() {
			public void fileCreated(VirtualFileEvent event) {
				VirtualFile bundleFile = event.getFile();
				String fileName = bundleFile.getName();
				if (isFileFitToBundle(bundleFile) && !bundle.contains(bundleFile)) {
					bundle.add(bundleFile);
					PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument(bundleFile);
					propertiesFileDocument.addPropertiesFileDocumentListener(Bundle.this);
					// Routes the new document through documentParsed, so its keys are indexed and
					// listeners learn of any new key items.
					documentParsed(new PropertiesFileDocumentEvent(propertiesFileDocument, 3));
				}
			}

			public void fileDeleted(VirtualFileEvent event) {
				super.fileDeleted(event);
				VirtualFile bundleFile = event.getFile();
				// remove returns false for files outside the bundle, so unrelated deletions change
				// nothing.
				if (bundle.remove(bundleFile)) {
					PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument(bundleFile);
					propertiesFileDocument.removePropertiesFileDocumentListener(Bundle.this);
					// Keys that only this file defined are removed, as in documentParsed.
					Set removedKeyItems = new HashSet();
					for (Iterator it = keysMap.values().iterator(); it.hasNext();) {
						BundleKeyItem bundleKeyItem = (BundleKeyItem) it.next();
						bundleKeyItem.getBundleItems().remove(propertiesFileDocument);
						if (bundleKeyItem.getBundleItems().size() == 0) {
							removedKeyItems.add(bundleKeyItem);
							// Removing through the iterator drops the map entry without breaking
							// the ongoing iteration.
							it.remove();
						}
					}
					fireBundleChanged(new BundleChangeEvent(Bundle.this, new HashSet(), removedKeyItems));
				}
			}

			public void fileMoved(VirtualFileMoveEvent event) {
				super.fileMoved(event);
				// Reuses fileDeleted, which only acts when the moved file was in the list.
				if (!isFileFitToBundle(event.getFile()))
					fileDeleted(event);
			}
		};
		virtualFileManager.addVirtualFileListener(vfs);
		init();
	}

	private void init() {
		// The index is rebuilt from scratch. A key repeated within one file only re-adds the same
		// document to its set.
		keysMap = new TreeMap();
		for (int i = 0; i < bundle.size(); i++) {
			VirtualFile vf = (VirtualFile) bundle.get(i);
			PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument(vf);
			PropertiesFile propertiesFile = propertiesFileDocument.getPropertiesFile();
			List propertyItems = propertiesFile.getAlphabeticalItems();
			for (int j = 0; j < propertyItems.size(); j++) {
				PropertyItem propertyItem = (PropertyItem) propertyItems.get(j);
				if ((propertyItem.getName() != null) && keysMap.containsKey(propertyItem.getName())) {
					BundleKeyItem bundleKeyItem = (BundleKeyItem) keysMap.get(propertyItem.getName());
					bundleKeyItem.getBundleItems().add(propertiesFileDocument);
				} else {
					BundleKeyItem bundleKeyItem = new BundleKeyItem(propertyItem.getName());
					Set propertyFiles = new HashSet();
					propertyFiles.add(propertiesFileDocument);
					bundleKeyItem.setBundleItems(propertyFiles);
					keysMap.put(propertyItem.getName(), bundleKeyItem);
				}
			}
			// Subscribing here is what routes later reparses of this file to documentParsed.
			propertiesFileDocument.addPropertiesFileDocumentListener(this);
		}
	}

	private List getBundleFiles() {
		List bundle = new ArrayList();
		PsiShortNamesCache psiShortNamesCache = PsiManager.getInstance(myProject).getShortNamesCache();
		// Every file name in the project is tested. Names that resolve to an already listed file
		// are skipped.
		String allfilenames[] = psiShortNamesCache.getAllFileNames();
		for (int i = 0; i < allfilenames.length; i++) {
			String fileName = allfilenames[i];
			VirtualFile bundleFile = getFileFitToBundle(fileName);
			if (bundleFile != null)
				if (!bundle.contains(bundleFile))
					bundle.add(bundleFile);
		}

		return bundle;
	}

	/**
	 * Returns the first file with this name that sits in the bundle's directory, or null when the
	 * name does not fit or no such file exists.
	 */
	private VirtualFile getFileFitToBundle(String fileName) {
		PsiShortNamesCache psiShortNamesCache = PsiManager.getInstance(myProject).getShortNamesCache();
		if (isNameFitToBundle(fileName)) {
			PsiFile files[] = psiShortNamesCache.getFilesByName(fileName);
			for (int j = 0; j < files.length; j++) {
				PsiFile file = files[j];
				if (file.getVirtualFile().getParent().equals(bundleParent))
					return file.getVirtualFile();
			}

		}
		return null;
	}

	/**
	 * Example with prefix "messages": "messages.properties" and "messages_de.properties" match,
	 * but "messagesX.properties" does not. The name must end in the bundle's own extension.
	 */
	private boolean isNameFitToBundle(String fileName) {
		return fileName.endsWith(bundleFileExtension)
			&& (fileName.startsWith(bundleFilePrefix + "_") 
				|| fileName.startsWith(bundleFilePrefix + "."));
	}

	private boolean isFileFitToBundle(VirtualFile file) {
		String fileName = file.getName();
		return isNameFitToBundle(fileName) && file.getParent().equals(bundleParent);
	}

	public boolean isFileInBundle(VirtualFile file) {
		return bundle.contains(file);
	}

	public List getFileList() {
		return bundle;
	}

	/**
	 * A key item counts as missing somewhere only when it is defined in fewer documents than the
	 * bundle has files. For example, with 3 files and the key in 2, the result is false. A null
	 * item or a null set counts as present.
	 */
	public boolean isItemPresentInAllFiles(BundleKeyItem bundleKeyItem) {
		if (bundleKeyItem != null) {
			Set propertyFiles = bundleKeyItem.getBundleItems();
			if ((propertyFiles != null) && (propertyFiles.size() < bundle.size()))
				return false;
		}
		return true;
	}

	/**
	 * Like isItemPresentInAllFiles, but looks the item up by name. An unknown key yields true.
	 */
	public boolean isKeyPresentInAllFiles(String keyName) {
		BundleKeyItem bundleKeyItem = (BundleKeyItem) keysMap.get(keyName);
		if (bundleKeyItem != null) {
			Set propertyFiles = bundleKeyItem.getBundleItems();
			if ((propertyFiles != null) && (propertyFiles.size() < bundle.size()))
				return false;
		}
		return true;
	}

	public void documentModified(PropertiesFileDocumentEvent event) {
	}

	/**
	 * Works in three passes. First the document is taken out of every key's set. Then it is
	 * re-added under each key of its current parse, and unseen keys become new items reported as
	 * added. Finally, keys left with no document are removed and reported.
	 */
	public void documentParsed(PropertiesFileDocumentEvent event) {
		PropertiesFileDocument propertiesFileDocument = (PropertiesFileDocument) event.getSource();
		Set keys = keysMap.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			BundleKeyItem bundleKeyItem = (BundleKeyItem) keysMap.get(it.next());
			Set propertyFiles = bundleKeyItem.getBundleItems();
			propertyFiles.remove(propertiesFileDocument);
		}

		Set addedKeyItems = new HashSet();
		PropertiesFile propertiesFile = propertiesFileDocument.getPropertiesFile();
		List propertyItems = propertiesFile.getAlphabeticalItems();
		for (int j = 0; j < propertyItems.size(); j++) {
			PropertyItem propertyItem = (PropertyItem) propertyItems.get(j);
			if ((propertyItem.getName() != null) && keysMap.containsKey(propertyItem.getName())) {
				BundleKeyItem bundleKeyItem = (BundleKeyItem) keysMap.get(propertyItem.getName());
				bundleKeyItem.getBundleItems().add(propertiesFileDocument);
			} else {
				BundleKeyItem bundleKeyItem = new BundleKeyItem(propertyItem.getName());
				Set propertyFiles = new HashSet();
				propertyFiles.add(propertiesFileDocument);
				bundleKeyItem.setBundleItems(propertyFiles);
				keysMap.put(propertyItem.getName(), bundleKeyItem);
				addedKeyItems.add(bundleKeyItem);
			}
		}

		Set removedKeyItems = new HashSet();
		keys = keysMap.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			BundleKeyItem bundleKeyItem = (BundleKeyItem) keysMap.get(it.next());
			Set propertyFiles = bundleKeyItem.getBundleItems();
			if (propertyFiles.size() == 0)
				removedKeyItems.add(bundleKeyItem);
		}

		// Removal runs in a separate loop, because changing keysMap while iterating its key set
		// would fail.
		for (Iterator iterator = removedKeyItems.iterator(); iterator.hasNext();) {
			BundleKeyItem bundleKeyItem = (BundleKeyItem) iterator.next();
			keysMap.remove(bundleKeyItem.getPropertyName());
		}

		// Fires even when both sets are empty.
		fireBundleChanged(new BundleChangeEvent(this, addedKeyItems, removedKeyItems));
	}

	public void documentSaved(PropertiesFileDocumentEvent event) {
	}

	public void removeBundleListener(BundleChangeListener listener) {
		if (listener != null)
			listeners.remove(listener);
	}

	public void addBundleListener(BundleChangeListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	public void fireBundleChanged(BundleChangeEvent event) {
		notifyListeners(event);
	}

	private void notifyListeners(BundleChangeEvent event) {
		BundleChangeListener listener;
		// The update clause calls bundleChanged after each next() assignment, so every listener is
		// notified in registration order.
		for (Iterator it = listeners.iterator(); it.hasNext(); listener.bundleChanged(event))
			listener = (BundleChangeListener) it.next();

	}

	/**
	 * Returns the live index, not a copy.
	 */
	public TreeMap getKeyItemsMap() {
		return keysMap;
	}

}
