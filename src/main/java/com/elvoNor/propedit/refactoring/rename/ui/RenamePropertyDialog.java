/*
 * Modal dialog that asks for a new name for one property and for the kinds of files in which to
 * search for its usages. The constructor builds the widgets with $$$setupUI$$$ and fills the
 * prompt and text field with the current name. A caller can preset the five checkboxes with
 * setSettings. When the user confirms, doOKAction copies the checkbox states into the dialog's own
 * FindUsagesSettings, and the caller reads them through getSettings and getNewName after the
 * dialog closes.
 */
package com.elvoNor.propedit.refactoring.rename.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.elvoNor.propedit.findUsages.FindUsagesSettings;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RenamePropertyDialog extends DialogWrapper {
    /**
     * Root panel handed to the dialog by createCenterPanel; it is built by $$$setupUI$$$ and must
     * exist before init() runs.
     */
    private JPanel contentPanel;
    private JCheckBox javaClasses;
    private JCheckBox xmlFiles;
    private JCheckBox antScripts;
    private JCheckBox propertyFiles;
    /**
     * Created in the constructor and filled from the checkboxes only in doOKAction; setSettings
     * never replaces it.
     */
    private FindUsagesSettings settings;
    private JCheckBox jspFilesEnabled;
    /**
     * Prompt label whose placeholder text the constructor replaces with a sentence naming the
     * property.
     */
    private JLabel findItem;
    private JTextField newName;

    // Create the dialog ui and load components
    public RenamePropertyDialog(Project project, boolean canBeParent, String selectedInTree) {
        super(project, canBeParent);
        // $$$setupUI$$$ must come before init(), because init() asks createCenterPanel for
        // contentPanel, which would still be null otherwise.
        $$$setupUI$$$();
        this.settings = new FindUsagesSettings();
        setTitle("Rename");
        findItem.setText("Rename property \"" + selectedInTree + "\" and its usages to:");
        init();
        // The field starts with the old name fully selected, so typing replaces it;
        // getPreferredFocusedComponent sends the initial focus here.
        newName.setText(selectedInTree);
        newName.selectAll();
    }

    public FindUsagesSettings getSettings() {
        return settings;
    }

    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    /**
     * When dialog is closed by 'OK' then store the chosen
     * search locations in the settings
     */
    protected void doOKAction() {

        // Copied before super.doOKAction() closes the dialog, so a caller reading getSettings
        // after the dialog returns sees the states the user confirmed; on Cancel this method is
        // not called and the settings keep the values they were created with.
        getSettings().setJavaClassesEnabled(getJavaClassesEnabled());
        getSettings().setXmlFilesEnabled(getXmlFilesEnabled());
        getSettings().setAntScriptsEnabled(getAntScriptsEnabled());
        getSettings().setPropertyFilesEnabled(getPropertyFilesEnabled());
        getSettings().setJspFilesEnabled(getJspFilesEnabled());

        super.doOKAction();
    }

    /**
     * Are java classes searched
     *
     * @return 'true' when checkbox is selected, otherwise false
     */
    public boolean getJavaClassesEnabled() {
        return javaClasses.isSelected();
    }

    /**
     * Are xml files searched
     *
     * @return 'true' when checkbox is selected, otherwise false
     */
    public boolean getXmlFilesEnabled() {
        return xmlFiles.isSelected();
    }

    /**
     * Are ant scripts searched
     *
     * @return 'true' when checkbox is selected, otherwise false
     */
    public boolean getAntScriptsEnabled() {
        return antScripts.isSelected();
    }

    /**
     * Are property files searched
     *
     * @return 'true' when checkbox is selected, otherwise false
     */
    public boolean getPropertyFilesEnabled() {
        return propertyFiles.isSelected();
    }

    /**
     * Are jsp files searched
     *
     * @return 'true' when checkbox is selected, otherwise false
     */
    private boolean getJspFilesEnabled() {
        return jspFilesEnabled.isSelected();
    }

    /**
     * Key under which the dialog dimensions are remembered
     *
     * @return Service key
     */
    protected String getDimensionServiceKey() {
        // This key differs from the smart rename dialog's key, so each dialog remembers its own
        // size and position.
        return "MyRenamePropertyDialog";
    }

    /**
     * Sets search location settings
     *
     * @param settings Search locations settings
     */
    public void setSettings(FindUsagesSettings settings) {
        // Only the checkboxes change here; the passed object is read but not stored, so
        // getSettings still returns the dialog's own instance.
        javaClasses.setSelected(settings.isJavaClassesEnabled());
        xmlFiles.setSelected(settings.isXmlFilesEnabled());
        antScripts.setSelected(settings.isAntScriptsEnabled());
        propertyFiles.setSelected(settings.isPropertyFilesEnabled());
        jspFilesEnabled.setSelected(settings.isJspFilesEnabled());
    }

    /**
     * Gets prefered control
     *
     * @return Component that has to be selected by default
     */
    public JComponent getPreferredFocusedComponent() {
        return newName;
    }

    /**
     * Gets new name for property key
     *
     * @return New Name
     */
    public String getNewName() {
        return newName.getText();
    }

    /**
     * Builds the dialog components and their layout
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        // Three rows in one column: the prompt label in row 0, the name field in row 1 and the
        // Search in panel in row 2.
        contentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        findItem = new JLabel();
        findItem.setText("Rename property ... and its usages to:");
        contentPanel.add(findItem, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        // Two-column grid for the checkboxes: Java and XML in row 0, JSP and Ant in row 1, and
        // property files alone in row 2.
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Search in"));
        javaClasses = new JCheckBox();
        javaClasses.setEnabled(true);
        // Every checkbox starts selected; a later setSettings call overrides these defaults with
        // the caller's values.
        javaClasses.setSelected(true);
        javaClasses.setText("Java classes");
        javaClasses.setVisible(true);
        panel1.add(javaClasses, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        xmlFiles = new JCheckBox();
        xmlFiles.setEnabled(true);
        xmlFiles.setSelected(true);
        xmlFiles.setText("XML files");
        xmlFiles.setVisible(true);
        panel1.add(xmlFiles, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        antScripts = new JCheckBox();
        antScripts.setEnabled(true);
        antScripts.setSelected(true);
        antScripts.setText("Ant scripts");
        antScripts.setVisible(true);
        panel1.add(antScripts, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jspFilesEnabled = new JCheckBox();
        jspFilesEnabled.setEnabled(true);
        jspFilesEnabled.setSelected(true);
        jspFilesEnabled.setText("JSP files");
        jspFilesEnabled.setVisible(true);
        panel1.add(jspFilesEnabled, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        propertyFiles = new JCheckBox();
        propertyFiles.setSelected(true);
        propertyFiles.setText("Property files");
        panel1.add(propertyFiles, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        newName = new JTextField();
        newName.setMargin(new Insets(1, 1, 1, 1));
        // The Dimension is the preferred size: 150 pixels wide, with -1 leaving the height to the
        // layout.
        contentPanel.add(newName, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }
}
