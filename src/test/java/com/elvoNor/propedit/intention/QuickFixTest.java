package com.elvoNor.propedit.intention;

import com.elvoNor.propedit.HostFixture;
import com.intellij.idea.IdeaHost;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.edt;
import static org.junit.Assert.*;

/** The quick fixes, chosen from the host's intention popup. */
public class QuickFixTest {
    private final HostFixture host = new HostFixture();
    private final Editor editor = host.open("messages.properties").getEditor();
    private final String text = edt(() -> editor.getDocument().getText());

    @After
    public void tearDown() {
        host.dispose();
    }

    // On the bad escape and on the second app.status.ready item, ShowIntentionActions (or
    // the plug-in's action that runs it) offers the fixes; each leaves the expected text.
    @Test
    public void quickFixesOnBadEscapeAndDuplicatedKey() {
        String bad = "app.temp.dir=C:\\qtemp";
        String first = "app.status.ready=Ready\n";
        String second = "app.status.ready=Ready.\n";
        int escape = text.indexOf("C:\\q") + 2; // the comment above the item has a \q too
        int duplicate = text.lastIndexOf("app.status.ready");

        assertEquals(List.of("Remove escaping", "Escape \\ character"), popup("ShowIntentionActions", escape));
        fix("ShowIntentionActions", escape, "Remove escaping", text.replace(bad, "app.temp.dir=C:qtemp"));
        fix("PropertiesEditor.ShowIntentions", escape, "Escape \\ character", text.replace(bad, "app.temp.dir=C:\\\\qtemp"));

        assertEquals(4, popup("ShowIntentionActions", duplicate).size());
        fix("ShowIntentionActions", duplicate, "Remove this duplicated property item", text.replace(second, ""));
        fix("ShowIntentionActions", duplicate, "Comment this duplicated property item", text.replace(second, "#" + second));
        fix("ShowIntentionActions", duplicate, "Remove other duplicated property items", text.replace(first, ""));
        fix("PropertiesEditor.ShowIntentions", duplicate, "Comment other duplicated property items", text.replace(first, "#" + first));
    }

    /** Runs the action at the caret offset and returns the texts of the popup's items. */
    private List<String> popup(String action, int offset) {
        edt(() -> editor.getCaretModel().moveToOffset(offset));
        assertTrue(HostFixture.run(action, editor));
        return edt(() -> {
            List<String> items = new ArrayList<>();
            JPopupMenu menu = IdeaHost.getLastIntentionPopup();
            for (int i = 0; i < menu.getComponentCount(); i++) items.add(((JMenuItem) menu.getComponent(i)).getText());
            menu.setVisible(false);
            return items;
        });
    }

    /** Chooses the fix from the popup, checks the text, then puts the sample text back. */
    private void fix(String action, int offset, String fix, String expected) {
        assertTrue(popup(action, offset).contains(fix));
        edt(() -> {
            JPopupMenu menu = IdeaHost.getLastIntentionPopup();
            HostFixture.find(menu, JMenuItem.class, i -> fix.equals(i.getText())).doClick();
        });
        assertEquals(fix, expected, edt(() -> editor.getDocument().getText()));
        edt(() -> {
            Document document = editor.getDocument();
            document.replaceString(0, document.getTextLength(), text);
        });
        HostFixture.waitReparse();
    }
}
