/*
 * Holds one entry of a Bundle's key index: a property key name and the set of documents defining
 * it, which Bundle fills and empties as files are parsed or deleted. A new item starts with an
 * empty set.
 */
package com.elvoNor.propedit.model;

import java.util.HashSet;
import java.util.Set;

public class BundleKeyItem {

    private String propertyName;
    private Set bundleItems;

    public BundleKeyItem(String propertyName) {
        setPropertyName(propertyName);
        setBundleItems(new HashSet());
    }

    public Set getBundleItems() {
        return bundleItems;
    }

    public void setBundleItems(Set bundleItems) {
        this.bundleItems = bundleItems;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

}
