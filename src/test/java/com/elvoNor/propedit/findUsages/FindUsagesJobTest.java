/*
 * Drives the FindUsages action on the app.title key of messages.properties through its Find usages
 * dialog, and checks what appears in the usage view's tabbed pane. The test places the caret once
 * and then calls search several times with different settings. Each search records the selected
 * tab, ticks the kind check boxes and presses a button; after OK it waits in awaitNewView until a
 * different tab component is selected. rows reads the first tab's table as sorted file:line:text
 * strings, so the assertions do not depend on the order the view lists usages in. The tab count
 * shows whether a run replaced the earlier view or added a tab.
 */
package com.elvoNor.propedit.findUsages;

import com.elvoNor.propedit.HostFixture;
import com.intellij.openapi.editor.Editor;
import com.intellij.usageView.UsageViewManager;
import com.intellij.usageView.UsageViewManagerImpl;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class FindUsagesJobTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host, and
     * tearDown disposes it.
     */
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // FindUsages on a key asks for the kinds, then the usage view lists each kind's usages.
    @Test
    public void findUsagesListsEveryKindAndFollowsTheSettings() {
        Editor editor = host.open("messages.properties").getEditor();
        // Moving the caret two characters into app.title puts it inside the key rather than on its
        // first character.
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("app.title") + 2));
        JTabbedPane tabs = tabs();

        search(editor, "Cancel", false, false);
        // Cancel starts no search, so the pane still has no tab; search also skips awaitNewView
        // after Cancel.
        assertEquals(0, (int) HostFixture.edt(tabs::getTabCount));

        // With Java on, all five kinds are ticked and seven usages are expected across six files.
        search(editor, "OK", true, false);
        assertEquals(Arrays.asList(
                "App.java:12:System.out.println(MESSAGES.getString(\"app.title\"));",
                "build.xml:6:<echo message=\"${app.title}\"/>",
                "config.xml:6:<title>app.title</title>",
                "index.jsp:4:<head><title><fmt:message key=\"app.title\"/></title></head>",
                "index.jsp:6:<h1><fmt:message key=\"app.title\"/></h1>",
                "messages.properties:2:app.title=Sample Application",
                "messages_de.properties:2:app.title=Beispielanwendung"), rows(tabs, 0));

        // Java classes off: the Java usage goes, and the new view replaces the old one.
        search(editor, "OK", false, false);
        // Still one tab: with "Open in new tab" unticked, the new view takes the place of the
        // first one.
        assertEquals(1, (int) HostFixture.edt(tabs::getTabCount));
        // In the sorted rows the App.java row would come first, so checking row 0 is enough to
        // show it is gone.
        assertFalse(rows(tabs, 0).get(0).startsWith("App.java"));
        // The seven usages of the first run minus the App.java row leave 6.
        assertEquals(6, rows(tabs, 0).size());

        search(editor, "OK", true, true);
        // With "Open in new tab" ticked, the new view gets a tab beside the old one.
        assertEquals(2, (int) HostFixture.edt(tabs::getTabCount));
    }

    private void search(Editor editor, String button, boolean java, boolean newTab) {
        // The selected component is captured before the action runs, so awaitNewView can tell the
        // fresh view from the one already shown.
        Component before = HostFixture.edt(() -> tabs().getSelectedComponent());
        // The action is started with runLater, and the test then waits for the dialog titled Find
        // usages.
        HostFixture.runLater("FindUsages", editor);
        Dialog dialog = HostFixture.dialog("Find usages");
        HostFixture.edt(() -> {
            // The four non-Java kinds are always ticked; only the Java box and the new-tab box
            // follow the arguments.
            for (String kind : new String[]{"XML files", "Ant scripts", "Property files", "JSP files"}) {
                HostFixture.find(dialog, JCheckBox.class, b -> kind.equals(b.getText())).setSelected(true);
            }
            HostFixture.find(dialog, JCheckBox.class, b -> "Java classes".equals(b.getText())).setSelected(java);
            HostFixture.find(dialog, JCheckBox.class, b -> "Open in new tab".equals(b.getText())).setSelected(newTab);
        });
        HostFixture.press(dialog, button);
        // Only OK starts a search; waiting after Cancel would run into the AssertionError, because
        // no new view appears.
        if ("OK".equals(button)) awaitNewView(tabs(), before);
    }

    private JTabbedPane tabs() {
        // The cast to UsageViewManagerImpl is what gives access to the tab pane that the
        // assertions read.
        return ((UsageViewManagerImpl) UsageViewManager.getInstance(host.project())).getTabs();
    }

    /** The search runs behind a progress window: waits up to 5 s for the new view's tab. */
    static void awaitNewView(JTabbedPane tabs, Component before) {
        // 100 polls with 50 ms between them give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            Component now = HostFixture.edt(tabs::getSelectedComponent);
            // A null component means no tab exists yet, and the same component means the old view
            // is still selected; only a different one ends the wait.
            if (now != null && now != before) return;
            HostFixture.sleep(50);
        }
        throw new AssertionError("no new usage view");
    }

    /** The rows of a usage view tab as file:line:text, sorted. */
    static List<String> rows(JTabbedPane tabs, int tab) {
        return HostFixture.edt(() -> {
            // The predicate accepts any table, so the first JTable found under the tab is read.
            JTable table = HostFixture.find((java.awt.Container) tabs.getComponentAt(tab), JTable.class, t -> true);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                // Columns 1 to 3 give file, line and text; column 0 is not read.
                rows.add(table.getValueAt(r, 1) + ":" + table.getValueAt(r, 2) + ":" + table.getValueAt(r, 3));
            }
            // sort(null) uses the natural String order, so upper-case "App.java" sorts before the
            // lower-case file names.
            rows.sort(null);
            return rows;
        });
    }
}
