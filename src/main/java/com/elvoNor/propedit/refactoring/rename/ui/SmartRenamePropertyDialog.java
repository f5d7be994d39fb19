/*
 * Dialog for renaming each chosen property key that starts with one prefix so that it starts with
 * another. The old-prefix field drives a checkbox table. Each edit reruns rebuildList, which lists
 * the bundle's keys beginning with the typed text, all checked. Space and mouse presses on the
 * table toggle the check column, and getSelectedToRenameProperties collects the checked key names.
 * doOKAction keeps the dialog open until a new prefix is typed and at least one key is checked,
 * then copies the five search checkboxes into the dialog's own FindUsagesSettings. After the
 * dialog closes, callers read getOldPrefix, getNewName, the selected keys and getSettings.
 */
package com.elvoNor.propedit.refactoring.rename.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.elvoNor.propedit.findUsages.FindUsagesSettings;
import com.elvoNor.propedit.model.Bundle;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class SmartRenamePropertyDialog extends DialogWrapper {
    private JPanel contentPanel;
    private JCheckBox javaClasses;
    private JCheckBox xmlFiles;
    private JCheckBox antScripts;
    private JCheckBox propertyFiles;
    private FindUsagesSettings settings;
    private JCheckBox jspFilesEnabled;
    /**
     * New prefix; doOKAction refuses to close while it is empty.
     */
    private JTextField newName;
    /**
     * Old prefix; its text both filters the table and is what getOldPrefix returns.
     */
    private JTextField startString;
    /**
     * rebuildList fills column 0 with a Boolean check and column 1 with the key name.
     */
    private JTable renameProperiesTable;
    /**
     * Supplies, through its key items map, the key names the table can list.
     */
    private Bundle bundle;

    // Create the smart rename properties ui and process data
    public SmartRenamePropertyDialog(Project project, boolean canBeParent, String selectedInTree, Bundle bundle) {
        super(project, canBeParent);

        // $$$setupUI$$$ precedes init() because init() fetches contentPanel through
        // createCenterPanel.
        $$$setupUI$$$();
        this.settings = new FindUsagesSettings();

        this.bundle = bundle;

        setTitle("Rename");
        init();

        // Set before the document listener is attached, so this initial text does not trigger a
        // rebuild; the explicit rebuildList call below lists the keys for it instead.
        startString.setText(selectedInTree);

        // The model must be in place before any rebuildList call, since rebuildList casts the
        // table's model to CheckListTableModel.
        renameProperiesTable.setModel(new CheckListTableModel());
        renameProperiesTable.addKeyListener(new KeyAdapter() {
            // Kept across key presses as the selection seen at the previous Space press.
            int[] selectedRows = new int[0];

            public void keyPressed(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                    boolean select = true;
                    if (selectedRows.equals(renameProperiesTable.getSelectedRows())) {
                        select = !select;
                    }
                    selectedRows = renameProperiesTable.getSelectedRows();
                    // A Space press with no rows selected changes nothing.
                    if (selectedRows.length == 0) {
                        return;
                    }
                    CheckListTableModel model = (CheckListTableModel) renameProperiesTable.getModel();
                    // Every selected row gets one value driven by the first selected row: with
                    // select true, all become unchecked if that row is checked and all become
                    // checked if it is not; with select false they all become unchecked.
                    boolean wasSelected = ((Boolean) model.getValueAt(selectedRows[0], 0)).booleanValue();
                    for (int i = 0; i < selectedRows.length; i++) {
                        int selectedRow = selectedRows[i];
                        model.setValueAt(new Boolean(select && !wasSelected), selectedRow, 0);
                    }
                }
            }
        });

        renameProperiesTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent mouseEvent) {
                CheckListTableModel model = (CheckListTableModel) renameProperiesTable.getModel();
                // getSelectedRow gives the first selected row, or -1 when none is selected, in
                // which case the press is ignored; otherwise that row's check flips.
                int selectedRow = renameProperiesTable.getSelectedRow();
                if (selectedRow >= 0) {
                    boolean isSelected = ((Boolean) model.getValueAt(selectedRow, 0)).booleanValue();
                    model.setValueAt(new Boolean(!isSelected), selectedRow, 0);
                }
            }
        });

        rebuildList(selectedInTree);

        // Every insert, removal or attribute change rebuilds the table from the whole field text;
        // getText(0, length) declares BadLocationException, which is why each call sits in a try
        // block.
        startString.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent documentEvent) {
                try {
                    rebuildList(documentEvent.getDocument().getText(0, documentEvent.getDocument().getLength()));
                } catch (Exception e) {
                }
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                try {
                    rebuildList(documentEvent.getDocument().getText(0, documentEvent.getDocument().getLength()));
                } catch (Exception e) {
                }
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                try {
                    rebuildList(documentEvent.getDocument().getText(0, documentEvent.getDocument().getLength()));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Rebuild list of key items that start with given text
     *
     * @param text Search text (for keys)
     */
    private void rebuildList(String text) {
        CheckListTableModel tableModel = (CheckListTableModel) renameProperiesTable.getModel();
        Set keysSet = bundle.getKeyItemsMap().keySet();
        ArrayList data = new ArrayList();

        // Rows follow the iteration order of the bundle map's key set.
        for (Iterator iterator = keysSet.iterator(); iterator.hasNext();) {
            String keyName = (String) iterator.next();
            // startsWith is case-sensitive and an empty text matches every key, e.g. text app.
            // over keys app.title, app.menu and help gives two rows.
            if (keyName.startsWith(text)) {
                // Each rebuild checks every matching row again, so checks cleared by hand are lost
                // as soon as the prefix text changes.
                data.add(new Object[]{Boolean.TRUE, keyName});
            }
        }

        tableModel.setData(data);

        // After the new data is set, the check column is pinned to 20 pixels and made
        // non-resizable on every rebuild.
        TableColumn column = renameProperiesTable.getColumnModel().getColumn(0);

        column.setMaxWidth(20);
        column.setMinWidth(20);
        column.setPreferredWidth(20);
        column.setResizable(false);

        renameProperiesTable.repaint();
    }

    /**
     * Get search setting
     *
     * @return FindUsages settings
     */
    public FindUsagesSettings getSettings() {
        return settings;
    }

    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    protected void doOKAction() {
        String newTxt = newName.getText();
        // Returning without super.doOKAction() leaves the dialog open so the user can correct the
        // input; the old prefix is not checked, and an empty one lists every key.
        if (newTxt == null || newTxt.length() == 0) {
            Messages.showWarningDialog("New properties prefix cannot be empty", "Warning");
            return;
        }

        // An empty selection is rejected the same way, which covers both a prefix matching no key
        // and a table with every row unchecked.
        if (getSelectedToRenameProperties().size() == 0) {
            Messages.showWarningDialog("At least one key must be selected", "Warning");
            return;
        }

        // Settings are copied only after both checks pass, so a rejected OK leaves them unchanged.
        getSettings().setJavaClassesEnabled(getJavaClassesEnabled());
        getSettings().setXmlFilesEnabled(getXmlFilesEnabled());
        getSettings().setAntScriptsEnabled(getAntScriptsEnabled());
        getSettings().setPropertyFilesEnabled(getPropertyFilesEnabled());
        getSettings().setJspFilesEnabled(getJspFilesEnabled());

        super.doOKAction();
    }

    public boolean getJavaClassesEnabled() {
        return javaClasses.isSelected();
    }

    public boolean getXmlFilesEnabled() {
        return xmlFiles.isSelected();
    }

    public boolean getAntScriptsEnabled() {
        return antScripts.isSelected();
    }

    public boolean getPropertyFilesEnabled() {
        return propertyFiles.isSelected();
    }

    private boolean getJspFilesEnabled() {
        return jspFilesEnabled.isSelected();
    }

    /**
     * This key differs from the single rename dialog's key, so each dialog remembers its own size
     * and position.
     */
    protected String getDimensionServiceKey() {
        return "MySmartRenamePropertyDialog";
    }

    public void setSettings(FindUsagesSettings settings) {
        // Only the checkboxes are updated; the object getSettings returns is still the one made in
        // the constructor and is filled only by doOKAction.
        javaClasses.setSelected(settings.isJavaClassesEnabled());
        xmlFiles.setSelected(settings.isXmlFilesEnabled());
        antScripts.setSelected(settings.isAntScriptsEnabled());
        propertyFiles.setSelected(settings.isPropertyFilesEnabled());
        jspFilesEnabled.setSelected(settings.isJspFilesEnabled());
    }

    public JComponent getPreferredFocusedComponent() {
        // Initial focus goes to the old-prefix field, the one that filters the table.
        return startString;
    }


    /**
     * Get new prefix name
     *
     * @return New Prefix name
     */
    public String getNewName() {
        return newName.getText();
    }

    /**
     * Gets list of selected properties
     *
     * @return List of selected properties
     */
    public List getSelectedToRenameProperties() {
        List result = new ArrayList();
        CheckListTableModel model = (CheckListTableModel) renameProperiesTable.getModel();
        // Rows are scanned in table order; the result holds the key names from column 1 and is
        // empty when nothing is checked, a case doOKAction rejects.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (((Boolean) model.getValueAt(i, 0)).booleanValue()) {
                result.add(model.getValueAt(i, 1));
            }
        }
        return result;
    }

    /**
     * Get old key items prefix (search text)
     *
     * @return Old prefix
     */
    public String getOldPrefix() {
        // Because every edit of this field rebuilds the table, the value returned is the same text
        // the listed keys were filtered with.
        return startString.getText();
    }

    /**
     * Builds the dialog components and their layout
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        // Six rows by two columns: first label (row 0), old prefix (1), key table with a spacer
        // beside it (2), second label (3), new prefix (4) and the Search in panel (5).
        contentPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Rename properties names that start with:");
        contentPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        // Two-column grid for the checkboxes: Java and XML in row 0, JSP and Ant in row 1,
        // property files alone in row 2.
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(panel1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Search in"));
        javaClasses = new JCheckBox();
        javaClasses.setEnabled(true);
        // Every checkbox starts selected until setSettings applies the caller's values.
        javaClasses.setSelected(true);
        javaClasses.setVisible(true);
        javaClasses.setText("Java classes");
        panel1.add(javaClasses, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        xmlFiles = new JCheckBox();
        xmlFiles.setEnabled(true);
        xmlFiles.setSelected(true);
        xmlFiles.setVisible(true);
        xmlFiles.setText("XML files");
        panel1.add(xmlFiles, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        antScripts = new JCheckBox();
        antScripts.setEnabled(true);
        antScripts.setSelected(true);
        antScripts.setVisible(true);
        antScripts.setText("Ant scripts");
        panel1.add(antScripts, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jspFilesEnabled = new JCheckBox();
        jspFilesEnabled.setEnabled(true);
        jspFilesEnabled.setSelected(true);
        jspFilesEnabled.setVisible(true);
        jspFilesEnabled.setText("JSP files");
        panel1.add(jspFilesEnabled, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        propertyFiles = new JCheckBox();
        propertyFiles.setSelected(true);
        propertyFiles.setText("Property files");
        panel1.add(propertyFiles, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        newName = new JTextField();
        newName.setMargin(new Insets(1, 1, 1, 1));
        contentPanel.add(newName, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setOpaque(false);
        contentPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        renameProperiesTable = new JTable();
        renameProperiesTable.setShowHorizontalLines(true);
        renameProperiesTable.setOpaque(false);
        renameProperiesTable.setShowVerticalLines(false);
        scrollPane1.setViewportView(renameProperiesTable);
        startString = new JTextField();
        // As for the new-prefix field, the Dimension is the preferred size: 150 pixels wide, with
        // -1 leaving the height to the layout.
        contentPanel.add(startString, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        // The spacer's Dimension is its minimum size, so row 2 stays at least 50 pixels high and
        // the table keeps room for some rows.
        contentPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 50), null, null));
        final JLabel label2 = new JLabel();
        label2.setText("To names that start with:");
        contentPanel.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
