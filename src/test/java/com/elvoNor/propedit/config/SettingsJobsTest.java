/*
 * Drives the plug-in's settings page through the host's settings dialog, titled "Properties
 * editor". Widgets are found by name: the colours are chosen in nested colour-chooser dialogs, and
 * the dialogs are closed with OK. The tests then check the open editors' highlighting, the options
 * XML written on OK, how extra extensions open, the extension-hack jar copy and the autoscroll
 * toggle. The page is the host-wide component, and the host lives for the whole JVM. So tearDown
 * puts default settings back and deletes the options file and the jar that these tests write.
 */
package com.elvoNor.propedit.config;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.model.BundleManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;

import java.awt.Color;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;

import static com.elvoNor.propedit.HostFixture.*;
import static org.junit.Assert.*;

public class SettingsJobsTest {
    /**
     * OPTIONS, TITLES and COLORS are parallel by index. The option name plus ".foreground" names
     * the colour button, and the title plus " foreground" is the chooser dialog's title.
     */
    private static final String[] OPTIONS = {"PROPERTY_NAME_TEXT_ATTRIBUTES", "PROPERTY_VALUE_TEXT_ATTRIBUTES",
            "COMMENT_TEXT_ATTRIBUTES", "WARNING_TEXT_ATTRIBUTES", "ERROR_TEXT_ATTRIBUTES"};
    private static final String[] TITLES = {"Property name", "Property value", "Comment", "Warning", "Error"};
    private static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA};

    private HostFixture host = new HostFixture();
    /**
     * This is the same instance the host shows in its settings dialog, so a change here reaches
     * every later test.
     */
    private PropertiesFileEditorComponent page = PropertiesFileEditorComponent.getInstance();

    @After
    public void tearDown() {
        host.dispose();
        // The host is booted once per JVM: give later tests the defaults back.
        edt(() -> page.setSettings(new PropertiesEditorSettings()));
        // If this file stayed, a later component reading it would get this test's colours and
        // extensions.
        new File(CONFIG, "options/PropertiesFileEditor.xml").delete();
        new File(LIB, "icons_add_pe.jar").delete();
    }

    // The page edits the five colours; isModified / reset / apply; open editors re-highlight; the
    // settings written by the host are read back by a fresh component.
    @Test
    public void settingsPageAppliesColoursToOpenEditorsAndPersists() throws Exception {
        PropertiesFileEditor editor = host.open("messages.properties");
        Dialog settings = openSettings();
        assertFalse(edt(() -> page.isModified()));
        JButton nameButton = colorButton(settings, OPTIONS[0]);
        // The button text is read before the change, so reset can be shown to bring back what the
        // dialog showed.
        String before = edt(nameButton::getText);
        chooseColor(settings, 0, Color.PINK);
        assertTrue(edt(() -> page.isModified()));
        // Reset drops the chosen colour before it is applied, so isModified turns false again.
        edt(page::reset);
        assertFalse(edt(() -> page.isModified()));
        assertEquals(before, edt(nameButton::getText));

        for (int i = 0; i < OPTIONS.length; i++) chooseColor(settings, i, COLORS[i]);
        // The extensions field is applied with the colours on OK and is read back from the written
        // XML below.
        edt(() -> find(settings, JTextField.class, f -> "extensions".equals(f.getName())).setText("txt"));
        press(settings, "OK");
        // An empty job on the event thread returns only after the work queued before it, so the
        // editors' restyle after OK has run.
        edt(() -> { });
        JTextPane pane = (JTextPane) editor.getEditor().getContentComponent();
        String text = editor.getEditor().getDocument().getText();
        // The offsets match OPTIONS by index. They are a key, a value, offset 0 at the file's
        // leading comment, the last "app.status.ready" for the warning, and the last backslash-q
        // escape for the error.
        int[] offsets = {text.indexOf("app.title"), text.indexOf("Sample Application"), 0,
                text.lastIndexOf("app.status.ready"), text.lastIndexOf("\\q")};
        for (int i = 0; i < OPTIONS.length; i++) {
            int offset = offsets[i];
            Color shown = edt(() -> StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(offset).getAttributes()));
            assertEquals(TITLES[i], COLORS[i], shown);
        }

        // A fresh component stands for a restart: it reads only what the host wrote to the options
        // file.
        PropertiesFileEditorComponent restarted = new PropertiesFileEditorComponent();
        restarted.readExternal(new SAXBuilder().build(new File(CONFIG, "options/PropertiesFileEditor.xml")).getRootElement());
        for (int i = 0; i < OPTIONS.length; i++) {
            assertEquals(TITLES[i], COLORS[i], restarted.getSettings().getTextAttributeOption(OPTIONS[i]).getForegroundColor());
        }
        assertEquals(Arrays.asList("txt"), restarted.getSettings().PROPERTIES_EXTENSIONS);
    }

    // A listed extension the IDE knows opens in this editor; an unknown one gives the error dialog
    // and the file goes to the IDE's default editor.
    @Test
    public void extraExtensionsOpenKnownTypesAndRejectUnknownOnes() throws IOException {
        Files.write(new File(host.dir, "notes.txt").toPath(), "a=b\n".getBytes());
        Files.write(new File(host.dir, "notes.pex").toPath(), "a=b\n".getBytes());
        Dialog settings = openSettings();
        edt(() -> find(settings, JTextField.class, f -> "extensions".equals(f.getName())).setText("*.txt, .pex"));
        press(settings, "OK");

        // notes_de.txt is written after OK, so the bundle of notes.txt counts two files, and
        // notes.pex is left out as another extension.
        Files.write(new File(host.dir, "notes_de.txt").toPath(), "a=c\n".getBytes());
        assertNotNull(host.open("notes.txt"));
        // The bundle takes the files of its own extension.
        assertEquals(2, edt(() -> BundleManager.getInstance(host.project()).getBundleForFile(host.file("notes.txt")).getFileList().size()).intValue());
        // openFile is queued rather than waited on, because it shows an error dialog that the test
        // thread must answer.
        SwingUtilities.invokeLater(() -> host.main.openFile(new File(host.dir, "notes.pex")));
        press(dialog("Not registered file type"), "OK");
        FileEditorManagerImpl editors = FileEditorManagerImpl.getInstance(host.project());
        // Polls up to 50 times at 50 ms, about 2.5 s, until the host has selected notes.pex.
        for (int i = 0; i < 50 && !"notes.pex".equals(edt(() -> editors.getSelectedFile()).getName()); i++) sleep(50);
        assertEquals("notes.pex", edt(() -> editors.getSelectedFile()).getName());
        assertFalse(edt(() -> editors.getSelectedEditor()) instanceof PropertiesFileEditor);
    }

    // The extension-hack flag on copies the bundled jar into lib (an existing copy stays) and deletes the file type
    // settings; flag off deletes them too and copies nothing.
    @Test
    public void extensionHackCopiesTheJarOnceAndDropsTheFileTypeSettings() throws IOException {
        File jar = new File(LIB, "icons_add_pe.jar");
        File fileTypes = new File(CONFIG, "filetypes/Properties_file_pe_settings.xml");
        // The filetypes folder may not exist yet in a fresh config, and the write below needs it.
        fileTypes.getParentFile().mkdirs();
        byte[] bundled;
        // The jar on the test classpath is the reference for a byte-for-byte comparison with the
        // copy.
        try (InputStream in = getClass().getResourceAsStream("/icons_add_pe.jar")) {
            bundled = in.readAllBytes();
        }
        // Starting with no copy makes the first run with the flag on do the copy.
        jar.delete();

        Files.write(fileTypes.toPath(), "<x/>".getBytes());
        setHack(true);
        assertArrayEquals(bundled, Files.readAllBytes(jar.toPath()));
        assertFalse(fileTypes.exists());

        jar.delete();
        Files.write(fileTypes.toPath(), "<x/>".getBytes());
        setHack(false);
        assertFalse(jar.exists());
        assertFalse(fileTypes.exists());

        // A jar already in lib with other content must be kept as it is when the flag is turned on
        // again.
        Files.write(jar.toPath(), "mine".getBytes());
        setHack(true);
        assertEquals("mine", new String(Files.readAllBytes(jar.toPath())));
    }

    // After Apply the autoscroll toggle of an open editor switches the settings in force.
    @Test
    public void autoscrollToggleSwitchesTheAppliedSettings() {
        PropertiesFileEditor editor = host.open("messages.properties");
        Dialog settings = openSettings();
        edt(() -> find(settings, JTextField.class, f -> "extensions".equals(f.getName())).setText("txt"));
        press(settings, "OK");
        // The editor's first toggle button is taken as the autoscroll toggle.
        JToggleButton toggle = find(editor.getComponent(), JToggleButton.class, b -> true);
        // The value before the click is read from the applied settings, not from the dialog.
        boolean on = page.getSettings().isAutoScrollToSource();
        edt(() -> toggle.doClick());
        assertEquals(!on, page.getSettings().isAutoScrollToSource());
        assertEquals(!on, edt(toggle::isSelected));
    }

    private Dialog openSettings() {
        // Queued so this thread is free to find and drive the dialog while the host shows it.
        SwingUtilities.invokeLater(() -> host.main.showSettings(page));
        return dialog("Properties editor");
    }

    private void setHack(boolean on) {
        Dialog settings = openSettings();
        // Opens the page, sets the named extensionHack check box and applies it with OK.
        edt(() -> find(settings, JCheckBox.class, b -> "extensionHack".equals(b.getName())).setSelected(on));
        press(settings, "OK");
    }

    private static JButton colorButton(Dialog settings, String option) {
        return edt(() -> find(settings, JButton.class, b -> (option + ".foreground").equals(b.getName())));
    }

    private static void chooseColor(Dialog settings, int option, Color color) {
        // The click is queued because it opens the chooser dialog, which this thread then answers.
        SwingUtilities.invokeLater(colorButton(settings, OPTIONS[option])::doClick);
        Dialog chooser = dialog(TITLES[option] + " foreground");
        edt(() -> find(chooser, JColorChooser.class, c -> true).setColor(color));
        // OK in the chooser only changes the page; nothing is applied until the settings dialog's
        // OK.
        press(chooser, "OK");
    }
}
