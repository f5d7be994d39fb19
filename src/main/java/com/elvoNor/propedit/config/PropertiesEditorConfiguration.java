/*
 * Builds and runs a settings page that edits a private working clone of the editor settings.
 * setSettings stores a clone and loads it into the widgets. Each colour button writes its chosen
 * colour straight into that clone. getSettings returns a further clone that takes its extension
 * list and hack flag from the text field and check box. The Swing panel is built lazily by
 * getConfigPanel, which both public methods call first, so the widgets always exist before they
 * are read or filled.
 */
package com.elvoNor.propedit.config;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.JDOMExternalizableStringList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The settings page. It edits a working clone of the settings given to setSettings: colour
 * buttons change the clone at once, the extensions field and the hack check box are read when
 * getSettings builds its result.
 */
public class PropertiesEditorConfiguration {
  /**
   * OPTIONS and OPTION_TITLES are parallel arrays: createPanel shows title i beside option i, so
   * both must have the same length and order.
   */
  private static final String[] OPTIONS = {
      "PROPERTY_NAME_TEXT_ATTRIBUTES", "PROPERTY_VALUE_TEXT_ATTRIBUTES", "COMMENT_TEXT_ATTRIBUTES",
      "WARNING_TEXT_ATTRIBUTES", "ERROR_TEXT_ATTRIBUTES"};
  private static final String[] OPTION_TITLES = {
      "Property name", "Property value", "Comment", "Warning", "Error"};

  private PropertiesEditorSettings settings;
  private JPanel configPanel;
  /**
   * Keys are the button names set in createColorButton, such as
   * "COMMENT_TEXT_ATTRIBUTES.background"; loadPanel rebuilds the same keys to find each button.
   */
  private HashMap colorButtons = new HashMap(); // "OPTION.foreground" -> JButton
  private JTextField extensionsField;
  private JCheckBox extensionHackCheckBox;

  /**
   * Default settings let the page be built and read before setSettings is ever called.
   */
  public PropertiesEditorConfiguration() {
    settings = new PropertiesEditorSettings();
  }

  public JComponent getConfigPanel() {
    // Builds the panel only once, and fills it from the current settings only when it is first
    // created.
    if (configPanel == null) {
      configPanel = createPanel();
      loadPanel();
    }
    return configPanel;
  }

  /**
   * Returns a new clone on every call, so the caller may keep or install it.
   */
  public PropertiesEditorSettings getSettings() {
    // Ensures extensionsField and extensionHackCheckBox exist, even if the page was never shown.
    getConfigPanel();
    PropertiesEditorSettings result = (PropertiesEditorSettings) settings.clone();
    // A fresh list replaces the clone's list, so the extensions come only from the field. For
    // example, "*.txt, .cfg,txt" gives ["txt", "cfg"], and empty tokens and repeats are dropped.
    result.PROPERTIES_EXTENSIONS = new JDOMExternalizableStringList();
    // Only commas separate entries; the spaces that loadPanel writes after them are removed by
    // trim.
    StringTokenizer tokenizer = new StringTokenizer(extensionsField.getText(), ",");
    while (tokenizer.hasMoreTokens()) {
      String extension = tokenizer.nextToken().trim();
      // "*.ext" and ".ext" are taken as "ext", the form VirtualFile.getExtension gives.
      if (extension.startsWith("*")) extension = extension.substring(1);
      if (extension.startsWith(".")) extension = extension.substring(1);
      // A token such as "*." or " " is empty after stripping and is skipped.
      if (extension.length() > 0 && !result.PROPERTIES_EXTENSIONS.contains(extension)) {
        result.PROPERTIES_EXTENSIONS.add(extension);
      }
    }
    result.PROPERTIES_EXTENSION_HACK_ENABLED = extensionHackCheckBox.isSelected();
    return result;
  }

  public void setSettings(PropertiesEditorSettings settings) {
    // equals compares only the options present in the settings it is called on, so the page's
    // options are made present (as defaults when missing) before the working clone is taken.
    for (int i = 0; i < OPTIONS.length; i++) {
      settings.getTextAttributeOption(OPTIONS[i]);
    }
    // The page works on a clone, so its edits reach the caller only through the object getSettings
    // returns.
    this.settings = (PropertiesEditorSettings) settings.clone();
    getConfigPanel();
    // Reloads the widgets even when the panel already existed, so the page shows the new values.
    loadPanel();
  }

  private JPanel createPanel() {
    JPanel grid = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 4, 2, 4);
    c.anchor = GridBagConstraints.WEST;

    // Row 0 holds the column headings, rows 1 to 5 hold one option each, then come the extensions
    // row and the check box row.
    c.gridy = 0;
    c.gridx = 1;
    grid.add(new JLabel("Foreground"), c);
    c.gridx = 2;
    grid.add(new JLabel("Background"), c);

    for (int i = 0; i < OPTIONS.length; i++) {
      c.gridy = i + 1;
      c.gridx = 0;
      grid.add(new JLabel(OPTION_TITLES[i] + ":"), c);
      c.gridx = 1;
      grid.add(createColorButton(OPTIONS[i], OPTION_TITLES[i], true), c);
      c.gridx = 2;
      grid.add(createColorButton(OPTIONS[i], OPTION_TITLES[i], false), c);
    }

    c.gridy = OPTIONS.length + 1;
    c.gridx = 0;
    grid.add(new JLabel("Extra extensions (comma separated):"), c);
    c.gridx = 1;
    // The text field spans both colour columns.
    c.gridwidth = 2;
    c.fill = GridBagConstraints.HORIZONTAL;
    extensionsField = new JTextField(20);
    extensionsField.setName("extensions");
    grid.add(extensionsField, c);

    // The GridBagConstraints object is shared by all rows, so gridwidth and fill are reset here
    // for the check box row.
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    c.fill = GridBagConstraints.NONE;
    extensionHackCheckBox = new JCheckBox("Register the extra extensions with IDEA (extension hack)");
    extensionHackCheckBox.setName("extensionHack");
    grid.add(extensionHackCheckBox, c);

    // The grid keeps its preferred size at the top left of the page.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    panel.add(grid, BorderLayout.NORTH);
    JPanel left = new JPanel(new BorderLayout());
    left.add(panel, BorderLayout.WEST);
    return left;
  }

  private JButton createColorButton(final String option, final String title, final boolean foreground) {
    final JButton button = new JButton();
    // This name is also the colorButtons key.
    button.setName(option + (foreground ? ".foreground" : ".background"));
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The settings field is read at click time, so after setSettings a button edits the new
        // clone, not the one that existed when the button was made.
        TextAttributes attributes = settings.getTextAttributeOption(option);
        Color current = foreground ? attributes.getForegroundColor() : attributes.getBackgroundColor();
        // The chooser opens on the current colour, which may be null when none is set.
        Color chosen = JColorChooser.showDialog(button, title + (foreground ? " foreground" : " background"), current);
        // Cancel returns null and keeps the current colour.
        if (chosen != null) {
          if (foreground) {
            attributes.setForegroundColor(chosen);
          } else {
            attributes.setBackgroundColor(chosen);
          }
          showColor(button, chosen);
        }
      }
    });
    colorButtons.put(button.getName(), button);
    return button;
  }

  /**
   * Must run after createPanel, because it fetches the buttons and the field that createPanel
   * made.
   */
  private void loadPanel() {
    for (int i = 0; i < OPTIONS.length; i++) {
      TextAttributes attributes = settings.getTextAttributeOption(OPTIONS[i]);
      showColor((JButton) colorButtons.get(OPTIONS[i] + ".foreground"), attributes.getForegroundColor());
      showColor((JButton) colorButtons.get(OPTIONS[i] + ".background"), attributes.getBackgroundColor());
    }
    // Joins with ", ", which getSettings splits on commas and trims, so a load then save keeps the
    // same list.
    StringBuffer extensions = new StringBuffer();
    for (Iterator iterator = settings.PROPERTIES_EXTENSIONS.iterator(); iterator.hasNext();) {
      if (extensions.length() > 0) extensions.append(", ");
      extensions.append(iterator.next());
    }
    extensionsField.setText(extensions.toString());
    extensionHackCheckBox.setSelected(settings.PROPERTIES_EXTENSION_HACK_ENABLED);
  }

  private void showColor(JButton button, Color color) {
    button.setIcon(new ColorIcon(color));
    // Setting bit 24 keeps leading zeros before the first digit is cut off. For example, green
    // 0x00FF00 becomes 0x100FF00, which gives "100ff00" and then "#00ff00". A null colour shows
    // "Default".
    button.setText(color == null ? "Default" : "#" + Integer.toHexString(color.getRGB() & 0xffffff | 0x1000000).substring(1));
  }

  /**
   * A swatch of the colour; an empty frame when there is none.
   */
  private static class ColorIcon implements Icon {
    private Color color;

    public ColorIcon(Color color) {
      this.color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (color != null) {
        g.setColor(color);
        g.fillRect(x, y, getIconWidth(), getIconHeight());
      }
      g.setColor(Color.GRAY);
      // The frame is drawn one pixel short of the size, so the 12 by 12 outline stays inside the
      // icon.
      g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }

    public int getIconWidth() {
      return 12;
    }

    public int getIconHeight() {
      return 12;
    }
  }
}
