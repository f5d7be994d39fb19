package com.elvoNor.propedit.refactoring.rename.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a check list: each row is an Object[]{Boolean checked, String key}. Only the
 * check box column is editable.
 */
public class CheckListTableModel extends AbstractTableModel {
    private List rows = new ArrayList();

    /**
     * Replaces all rows. A structure change is fired, so the table rebuilds its columns.
     */
    public void setData(List rows) {
        this.rows = rows != null ? rows : new ArrayList();
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "" : "Key";
    }

    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    public Object getValueAt(int row, int column) {
        return ((Object[]) rows.get(row))[column];
    }

    /**
     * Only the changed cell is reported, so the table keeps its selection.
     */
    public void setValueAt(Object value, int row, int column) {
        ((Object[]) rows.get(row))[column] = value;
        fireTableCellUpdated(row, column);
    }
}
