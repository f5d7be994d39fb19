/*
 * Callbacks that PropertiesFileDocument dispatches by event id: 1 modified, 2 saved, 3 parsed.
 */
package com.elvoNor.propedit.model;

public interface PropertiesFileDocumentListener {
	void documentModified(PropertiesFileDocumentEvent event);
	void documentSaved(PropertiesFileDocumentEvent event);
	void documentParsed(PropertiesFileDocumentEvent event);
}
