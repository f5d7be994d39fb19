// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): stores an object's public fields (booleans, numbers, Strings,
// string lists) as <option name=".." value=".."/> children of an element, and reads them back.
package com.intellij.openapi.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jdom.Element;

public class DefaultJDOMExternalizer {
    private DefaultJDOMExternalizer() {
    }

    public static void writeExternal(Object data, Element parentNode) throws WriteExternalException {
        for (Field field : data.getClass().getFields()) {
            if (!stored(field)) {
                continue;
            }
            try {
                Object value = field.get(data);
                Element option = new Element("option");
                option.setAttribute("name", field.getName());
                if (field.getType() == JDOMExternalizableStringList.class) {
                    if (value != null) {
                        // <option name=".."><value><list size="n"><item index="i" class=".." itemvalue=".."/></list></value></option>
                        JDOMExternalizableStringList list = (JDOMExternalizableStringList) value;
                        Element listElement = new Element("list");
                        listElement.setAttribute("size", String.valueOf(list.size()));
                        for (int i = 0; i < list.size(); i++) {
                            Element item = new Element("item");
                            item.setAttribute("index", String.valueOf(i));
                            item.setAttribute("class", String.class.getName());
                            if (list.get(i) != null) {
                                item.setAttribute("itemvalue", list.get(i));
                            }
                            listElement.addContent(item);
                        }
                        option.addContent(new Element("value").addContent(listElement));
                    }
                } else if (value != null) {
                    option.setAttribute("value", value.toString());
                }
                parentNode.addContent(option);
            } catch (IllegalAccessException e) {
                throw new WriteExternalException(e.toString());
            }
        }
    }

    // Does nothing for a null element; unknown options are skipped.
    public static void readExternal(Object data, Element parentNode) throws InvalidDataException {
        if (parentNode == null) {
            return;
        }
        for (Object child : parentNode.getChildren("option")) {
            Element option = (Element) child;
            Field field;
            try {
                field = data.getClass().getField(option.getAttributeValue("name"));
            } catch (NoSuchFieldException | NullPointerException e) {
                continue;
            }
            if (!stored(field)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                String value = option.getAttributeValue("value");
                if (type == JDOMExternalizableStringList.class) {
                    field.set(data, readList(option));
                } else if (type == String.class) {
                    field.set(data, value);
                } else if (value == null) {
                    continue;
                } else if (type == boolean.class) {
                    field.setBoolean(data, Boolean.parseBoolean(value));
                } else if (type == int.class) {
                    field.setInt(data, Integer.parseInt(value));
                } else if (type == long.class) {
                    field.setLong(data, Long.parseLong(value));
                } else if (type == float.class) {
                    field.setFloat(data, Float.parseFloat(value));
                } else if (type == double.class) {
                    field.setDouble(data, Double.parseDouble(value));
                }
            } catch (IllegalAccessException | NumberFormatException e) {
                throw new InvalidDataException("option " + field.getName() + ": " + e);
            }
        }
    }

    private static JDOMExternalizableStringList readList(Element option) {
        JDOMExternalizableStringList list = new JDOMExternalizableStringList();
        Element value = option.getChild("value");
        Element listElement = value == null ? null : value.getChild("list");
        if (listElement != null) {
            for (Object item : listElement.getChildren("item")) {
                list.add(((Element) item).getAttributeValue("itemvalue"));
            }
        }
        return list;
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
            return false;
        }
        Class<?> type = field.getType();
        // Only these seven field types are written and read; IntelliJ's externalizer also handles
        // further types such as char, byte, short and Color, which this stub skips.
        return type == boolean.class || type == int.class || type == long.class || type == float.class
                || type == double.class || type == String.class || type == JDOMExternalizableStringList.class;
    }
}
