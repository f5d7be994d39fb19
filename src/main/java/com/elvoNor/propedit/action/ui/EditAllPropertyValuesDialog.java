/*
 * Builds a dialog that shows one property key's value in each file of a bundle, one row per file.
 * The constructor stores the bundle, key and project, then calls init(), which builds the center
 * panel. createCenterPanel gets each file's parsed properties through the project's
 * PropertiesFileManager and fills a row with the file name and the key's value text.
 */
package com.elvoNor.propedit.action.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.PropertyItem;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditAllPropertyValuesDialog extends DialogWrapper{

    private Bundle bundle;
    private String keyName;
    private Project myProject;

    public EditAllPropertyValuesDialog(Project project, boolean canBeParent, Bundle bundle, String keyName) {
        super(project, canBeParent);
        this.bundle = bundle;
        this.keyName = keyName;
        this.myProject = project;
        setTitle("Values of '" + keyName +"'");
        // init() must run after the fields are set, because building the center panel reads the
        // bundle, key and project.
        init();
    }

    protected JComponent createCenterPanel() {
        List files = bundle.getFileList();
        // There is one column and as many rows as files, so three files give three rows of equal
        // height.
        JPanel panel = new JPanel(new GridLayout(files.size(),1));
        panel.setBorder(BorderFactory.createEtchedBorder());
        for(int i=0; i<files.size(); i++){
            VirtualFile file = (VirtualFile)files.get(i);
            PropertyItemComponent entry = new PropertyItemComponent();
            entry.setFileName(file.getName());
            PropertiesFileManager propertiesFileManager = PropertiesFileManager.getInstance(myProject);
            PropertiesFile propertiesFile = propertiesFileManager.getPropertiesFileDocument(file).getPropertiesFile();
            PropertyItem propertyItem = (PropertyItem)propertiesFile.findPropertyItemWithName(keyName);
            // A file without the key still gets a row with its name, but its value is left unset.
            if (propertyItem != null)
                entry.setValue(propertyItem.getValueElement().getText());
            panel.add(entry.getContentPanel());
        }
        return panel;
    }
}
