package com.elvoNor.propedit.model;

import java.util.EventObject;

/**
 * Sent by PropertiesFileDocument to its listeners. The id says what happened: 1 (modified),
 * 2 (saved) or 3 (parsed).
 */
public class PropertiesFileDocumentEvent extends EventObject {
	private int id;

	public PropertiesFileDocumentEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
