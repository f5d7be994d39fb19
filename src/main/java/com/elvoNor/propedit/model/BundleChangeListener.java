package com.elvoNor.propedit.model;

/**
 * Callback that Bundle invokes for each BundleChangeEvent it fires.
 */
public interface BundleChangeListener {

    void bundleChanged(BundleChangeEvent event);

}
