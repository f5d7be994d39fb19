/*
 * Checks highlighting, the bundle view and the error actions on the sample's messages.properties.
 * The highlighting test sets distinct colours into the shared settings and puts them back in
 * tearDown. Results are read from the rendered output: range highlighters by layer, text-pane
 * foregrounds, pixels of a painted error stripe, list cell renderer output and popup-layer labels.
 * The stripe is decoded by stripe and kind, and the other helpers find editors, tree paths and
 * hints the way a user sees them.
 */
package com.elvoNor.propedit.controller;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;
import com.elvoNor.propedit.ui.ErrorStripeRendererImpl;
import com.elvoNor.propedit.view.ResourceKeysTree;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.edt;
import static org.junit.Assert.*;

/** Highlighting, the bundle view and the error actions, on the sample's messages.properties. */
public class EditorJobsTest {
    /**
     * Error comes before warning here, so the order matches the offsets and layers used in the
     * highlighting test.
     */
    private static final String[] OPTIONS = {"PROPERTY_NAME_TEXT_ATTRIBUTES", "PROPERTY_VALUE_TEXT_ATTRIBUTES",
            "COMMENT_TEXT_ATTRIBUTES", "ERROR_TEXT_ATTRIBUTES", "WARNING_TEXT_ATTRIBUTES"};
    /**
     * Distinct near-black colours, so a match can only come from these settings.
     */
    private static final Color[] COLORS = {new Color(1, 2, 3), new Color(4, 5, 6), new Color(7, 8, 9),
            new Color(10, 11, 12), new Color(13, 14, 15)};

    private final HostFixture host = new HostFixture();
    /**
     * Stays null unless the highlighting test saved the colours, so tearDown restores only what
     * was changed.
     */
    private Color[] savedColors;

    @After
    public void tearDown() {
        // The colours were set straight into the live settings, not through the page, so they must
        // be put back by hand.
        PropertiesEditorSettings settings = PropertiesFileEditorComponent.getInstance().getSettings();
        for (int i = 0; savedColors != null && i < OPTIONS.length; i++) {
            settings.getTextAttributeOption(OPTIONS[i]).setForegroundColor(savedColors[i]);
        }
        host.dispose();
    }

    // Names, values, comments at layer 2000 with the settings' attributes, the bad escape an
    // error (5000), the duplicated key a warning (4000); the stripe paints one mark per problem, and
    // the marks follow the re-parse after an edit.
    @Test
    public void highlightingAndErrorStripeFollowTheReparse() {
        PropertiesEditorSettings settings = PropertiesFileEditorComponent.getInstance().getSettings();
        savedColors = new Color[OPTIONS.length];
        for (int i = 0; i < OPTIONS.length; i++) {
            savedColors[i] = settings.getTextAttributeOption(OPTIONS[i]).getForegroundColor();
            settings.getTextAttributeOption(OPTIONS[i]).setForegroundColor(COLORS[i]);
        }
        Editor editor = host.open("messages.properties").getEditor();
        String text = editor.getDocument().getText();
        // The offsets are a key, a value, the leading comment at 0, the bad escape, and the first
        // duplicated key.
        int[] offsets = {text.indexOf("app.title"), text.indexOf("Sample Application"), 0, text.lastIndexOf("\\q"),
                text.indexOf("app.status.ready")};
        // The duplicated key carries both its plain name highlight (2000) and the warning (4000).
        int[][] layers = {{2000}, {2000}, {2000}, {5000}, {2000, 4000}};
        edt(() -> { }); // the editor's restyle
        for (int i = 0; i < offsets.length; i++) {
            assertArrayEquals(OPTIONS[i], layers[i], layersStartingAt(editor, offsets[i]));
            assertEquals(OPTIONS[i], COLORS[i], foreground(editor, offsets[i]));
        }
        ErrorStripeRendererImpl stripe = HostFixture.find(editor.getComponent(), ErrorStripeRendererImpl.class, s -> true);
        // One red run for the escape, then two yellow runs for the duplicated keys, read top to
        // bottom.
        assertEquals("RYY", stripe(stripe));

        // A backslash added before backslash-q makes an escaped backslash followed by a plain q,
        // so the error goes and two warnings stay.
        edt(() -> editor.getDocument().insertString(text.lastIndexOf("\\q"), "\\"));
        HostFixture.waitReparse();
        assertEquals("YY", stripe(stripe));
    }

    // The file list shows the bundle's files, red where the selected key is missing; the
    // second editor shows another file, the one chosen in the list; carets follow each other by key.
    @Test
    public void bundleViewFollowsTheListAndTheCaret() throws IOException {
        Files.write(new File(host.dir, "messages_fr.properties").toPath(),
                "# French\napp.menu.help=Aide\napp.title=Titre\n".getBytes(StandardCharsets.ISO_8859_1));
        PropertiesFileEditor fileEditor = host.open("messages.properties");
        Editor main = fileEditor.getEditor();
        JList list = HostFixture.find(fileEditor.getComponent(), JList.class, l -> true);
        ResourceKeysTree tree = HostFixture.find(fileEditor.getComponent(), ResourceKeysTree.class, t -> true);
        assertEquals("messages.properties messages_de.properties messages_fr.properties", edt(() -> listRows(list)));
        // Before any choice in the list, the side editor shows the German file.
        assertTrue(otherEditor(fileEditor).getDocument().getText().contains("(German)"));

        edt(() -> tree.setSelectionPath(path(tree, "app", "menu", "help")));
        // Only the German file lacks app.menu.help, so only its row turns red.
        assertEquals("messages.properties messages_de.properties(red) messages_fr.properties", edt(() -> listRows(list)));

        Editor german = otherEditor(fileEditor);
        // Index 2 is messages_fr.properties in the order checked above.
        edt(() -> list.setSelectedIndex(2));
        Editor second = otherEditor(fileEditor);
        // The replaced editor is released and no longer follows its document.
        edt(() -> german.getDocument().insertString(0, "# x\n"));
        assertFalse(edt(() -> ((JTextPane) german.getContentComponent()).getText()).startsWith("# x"));
        String fr = second.getDocument().getText();
        assertTrue(fr.startsWith("# French"));
        // The new editor opens with its caret on the key selected in the tree.
        assertEquals(fr.indexOf("app.menu.help"), second.getCaretModel().getOffset());

        String text = main.getDocument().getText();
        // A caret two characters inside a key maps to the start of the same key in the other file.
        edt(() -> main.getCaretModel().moveToOffset(text.indexOf("app.title") + 2));
        assertEquals(fr.indexOf("app.title"), second.getCaretModel().getOffset());
        edt(() -> second.getCaretModel().moveToOffset(fr.indexOf("app.menu.help") + 3));
        assertEquals(text.indexOf("app.menu.help"), main.getCaretModel().getOffset());
    }

    // GotoNextError / GotoPreviousError walk the bad escape and both duplicated keys, wrapping
    // round.
    @Test
    public void gotoNextAndPreviousErrorWrapRound() {
        Editor editor = host.open("messages.properties").getEditor();
        String text = editor.getDocument().getText();
        int escape = text.lastIndexOf("\\q");
        int first = text.indexOf("app.status.ready");
        int second = text.lastIndexOf("app.status.ready");
        // From offset 0 the escape comes first, then both duplicates, and then the walk wraps back
        // to the escape.
        for (int expected : new int[]{escape, first, second, escape}) {
            assertTrue(HostFixture.run("GotoNextError", editor));
            assertEquals(expected, (int) edt(() -> editor.getCaretModel().getOffset()));
        }
        // Going back from the escape wraps to the last duplicate.
        for (int expected : new int[]{second, first, escape}) {
            assertTrue(HostFixture.run("GotoPreviousError", editor));
            assertEquals(expected, (int) edt(() -> editor.getCaretModel().getOffset()));
        }
    }

    // ShowErrorDescription shows the problem's text under the line; a caret move hides it; the
    // mouse resting on a problem shows it too.
    @Test
    public void errorDescriptionHintFromActionAndMouse() {
        Editor editor = host.open("messages.properties").getEditor();
        String text = editor.getDocument().getText();
        int escape = text.lastIndexOf("\\q");
        edt(() -> editor.getCaretModel().moveToOffset(escape));
        assertTrue(HostFixture.run("ShowErrorDescription", editor));
        JLabel hint = hint(editor);
        assertEquals("Wrong escaped character in property value(q)", hint.getText());
        int lineTop = edt(() -> SwingUtilities.convertPoint(editor.getContentComponent(),
                editor.logicalPositionToXY(editor.offsetToLogicalPosition(escape)), hint.getParent()).y);
        // The hint must sit below the problem's line, not over it.
        assertTrue(hint.getY() >= lineTop + editor.getLineHeight());

        edt(() -> editor.getCaretModel().moveToOffset(0));
        assertNull(hint(editor));

        // Three characters into the key, plus 2 pixels, puts the pointer inside the duplicated
        // name.
        int duplicate = text.indexOf("app.status.ready") + 3;
        edt(() -> {
            Point p = editor.logicalPositionToXY(editor.offsetToLogicalPosition(duplicate));
            Component content = editor.getContentComponent();
            content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                    p.x + 2, p.y + 2, 0, false));
        });
        assertEquals("Duplicated property name", hint(editor).getText());
    }

    /**
     * Sorted layers of every highlighter starting exactly at offset; for the duplicated key this
     * gives {2000, 4000}.
     */
    private int[] layersStartingAt(Editor editor, int offset) {
        return edt(() -> Arrays.stream(editor.getDocument().getMarkupModel(host.project()).getAllHighlighters())
                .filter(h -> h.getStartOffset() == offset).mapToInt(RangeHighlighter::getLayer).sorted().toArray());
    }

    /**
     * The colour the text pane actually shows at offset, taken from its styled character element.
     */
    private static Color foreground(Editor editor, int offset) {
        return edt(() -> StyleConstants.getForeground(((JTextPane) editor.getContentComponent()).getStyledDocument()
                .getCharacterElement(offset).getAttributes()));
    }

    /** Paints the stripe and reads, down its middle below the status icon, the runs of red / yellow marks. */
    private static String stripe(ErrorStripeRendererImpl stripe) {
        // Painting into an image lets the marks be read back as pixels.
        return edt(() -> {
            BufferedImage image = new BufferedImage(stripe.getWidth(), stripe.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.createGraphics();
            stripe.paint(g);
            g.dispose();
            int x = stripe.getWidth() / 2;
            StringBuilder marks = new StringBuilder();
            char last = '-';
            // Rows start at 18 to skip the status icon. A letter is added only when the kind
            // changes to red or yellow, and a gap resets last, so two marks of one colour count
            // twice. For example, rows -,R,R,-,Y,-,Y give "RYY".
            for (int y = 18; y < image.getHeight(); y++) {
                char c = kind(image.getRGB(x, y));
                if (c != '-' && c != last) marks.append(c);
                last = c;
            }
            return marks.toString();
        });
    }

    /**
     * Yellow is high red and green with low blue, red is high red with low green and blue, and
     * everything else counts as background.
     */
    private static char kind(int rgb) {
        Color c = new Color(rgb);
        if (c.getRed() > 150 && c.getGreen() > 150 && c.getBlue() < 80) return 'Y';
        if (c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80) return 'R';
        return '-';
    }

    /** The rows as the list's renderer shows them, "(red)" after a red one. */
    private static String listRows(JList list) {
        // Each row is rendered unselected and unfocused, so selection colours can't hide the red.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            JLabel label = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
            rows.add(label.getText() + (Color.RED.equals(label.getForeground()) ? "(red)" : ""));
        }
        return String.join(" ", rows);
    }

    /** The editor beside the main one, found through its text pane as a user sees it. */
    private static Editor otherEditor(PropertiesFileEditor fileEditor) {
        List<Editor> editors = new ArrayList<>();
        // The predicate collects the editor of each showing pane and answers false, so no pane is
        // taken as the match.
        edt(() -> HostFixture.find(fileEditor.getComponent(), JTextPane.class, p -> {
            if (p.isShowing()) editors.add((Editor) ((DataContext) p.getClientProperty("host.dataContext")).getData("editor"));
            return false;
        }));
        // Dropping the main editor must leave exactly one, the side editor.
        editors.remove(fileEditor.getEditor());
        assertEquals(1, editors.size());
        return editors.get(0);
    }

    /**
     * Walks down from the root, matching each part against the node text the tree displays; if two
     * children match, the last one wins.
     */
    private static TreePath path(ResourceKeysTree tree, String... parts) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (String part : parts) {
            DefaultMutableTreeNode found = null;
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (part.equals(tree.convertValueToText(child, false, false, true, 0, false))) found = child;
            }
            // Fails with the name of the first part that has no matching child.
            assertNotNull(part, found);
            node = found;
        }
        return new TreePath(node.getPath());
    }

    /** The description hint shown in the window's popup layer, or null. */
    private static JLabel hint(Editor editor) {
        // The first visible label in the popup layer is taken as the hint; null means no hint is
        // shown.
        return edt(() -> {
            JLayeredPane layeredPane = editor.getComponent().getRootPane().getLayeredPane();
            for (Component c : layeredPane.getComponentsInLayer(JLayeredPane.POPUP_LAYER)) {
                if (c instanceof JLabel && c.isVisible()) return (JLabel) c;
            }
            return null;
        });
    }
}
