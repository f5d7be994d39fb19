/*
 * Carries the key items a Bundle added to and removed from its index in one update, with the
 * bundle as the event source.
 */
package com.elvoNor.propedit.model;

import java.util.EventObject;
import java.util.Set;

public class BundleChangeEvent extends EventObject {

    private Set addedKeyItems;
    private Set removedKeyItems;

    public BundleChangeEvent(Object source, Set addedKeyItems, Set removedKeyItems) {
        super(source);
        this.addedKeyItems = addedKeyItems;
        this.removedKeyItems = removedKeyItems;
    }

    public Set getAddedKeyItems() {
        return addedKeyItems;
    }

    public Set getRemovedKeyItems() {
        return removedKeyItems;
    }

}
