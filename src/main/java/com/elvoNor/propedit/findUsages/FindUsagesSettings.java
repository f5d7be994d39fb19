/*
 * Holds the flags that choose which kinds of files a property usage search scans, plus an
 * open-in-new-tab choice. PropertyFindUsagesCommand reads them through
 * PropertiesFileEditorComponent.getInstance().getFindUsagesSettings(). The five file-kind flags
 * start true, so a new instance searches every kind; openInNewTab starts false.
 */
package com.elvoNor.propedit.findUsages;

/**
 * This class stores find usages behavior flags
 */
public class FindUsagesSettings {
    /**
     * When false, no classes are collected and the string-literal scan of Java code is skipped.
     */
    private boolean javaClassesEnabled = true;
    /**
     * This flag and the Ant flag each let XML files into the target list; this one matches whole
     * tokens equal to the name.
     */
    private boolean xmlFilesEnabled = true;
    /**
     * This flag matches "${name}" only inside tokens of Ant build files.
     */
    private boolean antScriptsEnabled = true;
    /**
     * This flag also admits plain-text files as targets, and only files with the "properties"
     * extension get the key-position check.
     */
    private boolean propertyFilesEnabled = true;
    private boolean jspFilesEnabled = true;
    private boolean openInNewTab;

    public boolean isAntScriptsEnabled() {
        return antScriptsEnabled;
    }

    public void setAntScriptsEnabled(boolean antScriptsEnabled) {
        this.antScriptsEnabled = antScriptsEnabled;
    }

    public boolean isJavaClassesEnabled() {
        return javaClassesEnabled;
    }

    public void setJavaClassesEnabled(boolean javaClassesEnabled) {
        this.javaClassesEnabled = javaClassesEnabled;
    }

    public boolean isJspFilesEnabled() {
        return jspFilesEnabled;
    }

    public void setJspFilesEnabled(boolean jspFilesEnabled) {
        this.jspFilesEnabled = jspFilesEnabled;
    }

    public boolean isPropertyFilesEnabled() {
        return propertyFilesEnabled;
    }

    public void setPropertyFilesEnabled(boolean propertyFilesEnabled) {
        this.propertyFilesEnabled = propertyFilesEnabled;
    }

    public boolean isXmlFilesEnabled() {
        return xmlFilesEnabled;
    }

    public void setXmlFilesEnabled(boolean xmlFilesEnabled) {
        this.xmlFilesEnabled = xmlFilesEnabled;
    }

    public boolean isOpenInNewTab() {
        return openInNewTab;
    }

    public void setOpenInNewTab(boolean openInNewTab) {
        this.openInNewTab = openInNewTab;
    }
}
