// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): text colours of a highlighter.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

import java.awt.Color;
import java.util.Objects;

/**
 * Only foreground and background colours are held here, unlike IntelliJ's TextAttributes, which
 * also carries font type, effect type and colour, and error stripe colour; equals, hashCode, clone
 * and the XML form in this stub cover just the two colours.
 */
public class TextAttributes implements Cloneable {
    private Color foregroundColor;
    private Color backgroundColor;

    public TextAttributes() {
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color color) {
        foregroundColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public TextAttributes clone() {
        try {
            return (TextAttributes) super.clone(); // Colors are immutable
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof TextAttributes)) return false;
        TextAttributes t = (TextAttributes) o;
        return Objects.equals(foregroundColor, t.foregroundColor) && Objects.equals(backgroundColor, t.backgroundColor);
    }

    public int hashCode() {
        return Objects.hash(foregroundColor, backgroundColor);
    }

    // Reads child <option name="FOREGROUND|BACKGROUND" value="rrggbb"/> elements; bad values are skipped.
    public void readExternal(Element element) throws InvalidDataException {
        foregroundColor = null;
        backgroundColor = null;
        for (Object o : element.getChildren("option")) {
            Element option = (Element) o;
            Color color = parseColor(option.getAttributeValue("value"));
            if ("FOREGROUND".equals(option.getAttributeValue("name"))) foregroundColor = color;
            else if ("BACKGROUND".equals(option.getAttributeValue("name"))) backgroundColor = color;
        }
    }

    public void writeExternal(Element element) throws WriteExternalException {
        writeColor(element, "FOREGROUND", foregroundColor);
        writeColor(element, "BACKGROUND", backgroundColor);
    }

    private static void writeColor(Element element, String name, Color color) {
        if (color == null) return;
        Element option = new Element("option");
        option.setAttribute("name", name);
        option.setAttribute("value", String.format("%06x", color.getRGB() & 0xffffff));
        element.addContent(option);
    }

    private static Color parseColor(String value) {
        if (value == null) return null;
        try {
            return new Color(Integer.parseInt(value.trim(), 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
