// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one usage view tab: the counts text, a table of usages (file,
// line, line text) whose check boxes include or exclude them, and the buttons.
package com.intellij.usageView;

import com.intellij.openapi.command.CommandProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

class UsageViewImpl implements UsageView {
    private static final String[] COLUMNS = {"", "File", "Line", "Text"};

    private final UsageViewManagerImpl manager;
    private final UsageViewDescriptor descriptor;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel countsLabel = new JLabel();
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final Model model = new Model();
    private UsageInfo[] usages = new UsageInfo[0];
    private Object[][] rows = new Object[0][];

    UsageViewImpl(UsageViewManagerImpl manager, UsageViewDescriptor descriptor) {
        this.manager = manager;
        this.descriptor = descriptor;
        JTable table = new JTable(model);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setMaxWidth(60);
        table.getColumnModel().getColumn(3).setPreferredWidth(500);
        countsLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        panel.add(countsLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        if (descriptor.canRefresh()) {
            JButton refresh = new JButton("Refresh");
            refresh.addActionListener(e -> refresh());
            buttons.add(refresh);
        }
        JButton close = new JButton("Close");
        close.addActionListener(e -> manager.closeContent(this));
        buttons.add(close);
        reload();
    }

    JComponent getComponent() {
        return panel;
    }

    /**
     * checkReadOnlyMessage is ignored in this stub, so the process runs with no check for
     * read-only files, whereas IntelliJ uses that message when usages lie in files that cannot be
     * written.
     */
    public void addDoProcessAction(int index, Runnable process, String commandName, String checkReadOnlyMessage,
                                   String buttonText) {
        int amp = buttonText.indexOf('&');
        JButton button = new JButton(buttonText.replace("&", ""));
        if (amp >= 0 && amp + 1 < buttonText.length()) {
            button.setMnemonic(Character.toUpperCase(buttonText.charAt(amp + 1)));
        }
        button.addActionListener(e -> {
            CommandProcessor.getInstance().executeCommand(manager.project, process, commandName, null);
            manager.closeContent(this);
        });
        buttons.add(button, Math.min(index, buttons.getComponentCount()));
        buttons.revalidate();
    }

    public boolean isExcluded(UsageInfo usage) {
        for (int i = 0; i < usages.length; i++) {
            if (usages[i] == usage) {
                return !(Boolean) rows[i][0];
            }
        }
        return false;
    }

    // A descriptor may search again later on the event queue: watch for its new usages.
    private void refresh() {
        descriptor.refresh(descriptor.getElements());
        final UsageInfo[] after = descriptor.getUsages();
        reload();
        final long deadline = System.currentTimeMillis() + 120000;
        final Timer timer = new Timer(200, null);
        timer.addActionListener(e -> {
            if (descriptor.getUsages() != after) {
                timer.stop();
                reload();
            } else if (System.currentTimeMillis() > deadline || !panel.isDisplayable()) {
                timer.stop();
            }
        });
        timer.start();
    }

    private void reload() {
        UsageInfo[] found = descriptor.getUsages();
        usages = found == null ? new UsageInfo[0] : found;
        rows = new Object[usages.length][];
        int codeCount = 0;
        int nonCodeCount = 0;
        Set<PsiFile> codeFiles = new HashSet<>();
        Set<PsiFile> nonCodeFiles = new HashSet<>();
        for (int i = 0; i < usages.length; i++) {
            UsageInfo u = usages[i];
            PsiElement e = u.getElement();
            PsiFile file = e.getContainingFile();
            String text = file.getText();
            int offset = Math.min(e.getTextRange().getStartOffset() + u.startOffset, text.length());
            int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
            int lineEnd = text.indexOf('\n', offset);
            int line = 1;
            for (int k = 0; k < lineStart; k++) {
                if (text.charAt(k) == '\n') {
                    line++;
                }
            }
            rows[i] = new Object[]{Boolean.TRUE, file.getName(), line,
                    text.substring(lineStart, lineEnd < 0 ? text.length() : lineEnd).trim()};
            if (u.nonCode) {
                nonCodeCount++;
                nonCodeFiles.add(file);
            } else {
                codeCount++;
                codeFiles.add(file);
            }
        }
        StringBuilder sb = new StringBuilder("<html>");
        if (codeCount > 0 || nonCodeCount == 0) {
            sb.append(escape(descriptor.getCodeReferencesText(codeCount, codeFiles.size())));
        }
        if (nonCodeCount > 0) {
            sb.append(codeCount > 0 ? "<br>" : "").append(escape(descriptor.getCommentReferencesText(nonCodeCount, nonCodeFiles.size())));
        }
        countsLabel.setText(sb.append("</html>").toString());
        model.fireTableDataChanged();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : column == 2 ? Integer.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            return rows[row][column];
        }

        public void setValueAt(Object value, int row, int column) {
            rows[row][column] = Boolean.TRUE.equals(value);
            fireTableCellUpdated(row, column);
        }
    }
}
