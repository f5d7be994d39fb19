/*
 * Holds the properties editor's settings: two public flags, a list of file extensions, and a map
 * from option name to TextAttributes that fills in as names are asked for. readExternal rebuilds
 * the map from the "option" children of the given element and then fills the public fields from
 * its "ASSOCIATION_OPTIONS" child; writeExternal writes the same two-part shape back. clone gives
 * the copy its own map of cloned TextAttributes and its own extension list, so edits to the copy
 * don't reach the original. equals compares the attributes for this object's option names, the
 * extension flag and the extension list.
 */
package com.elvoNor.propedit.config;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.JDOMExternalizableStringList;
import com.intellij.openapi.util.WriteExternalException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class PropertiesEditorSettings implements JDOMExternalizable, Cloneable {
  public boolean PROPERTIES_EXTENSION_HACK_ENABLED;
  public JDOMExternalizableStringList PROPERTIES_EXTENSIONS;
  public boolean AUTOSCROLL_TO_SOURCE = true;
  /**
   * Raw map from option name to TextAttributes; entries come only from readExternal or from
   * getTextAttributeOption creating a default for an unknown name.
   */
  private HashMap elementsAttributes = new HashMap();

  public PropertiesEditorSettings() {
    PROPERTIES_EXTENSIONS = new JDOMExternalizableStringList();
  }

  public Object clone() {
    PropertiesEditorSettings clon = null;
    try {
      clon = (PropertiesEditorSettings)super.clone();
      // super.clone copies only the map reference, so without a new map the copy and the original
      // would share and overwrite each other's entries.
      clon.elementsAttributes = new HashMap();
      Set keySet = elementsAttributes.keySet();
      Iterator iterator = keySet.iterator();
      while(iterator.hasNext()) {
        String o = (String) iterator.next();
        clon.elementsAttributes.put(o, ((TextAttributes)elementsAttributes.get(o)).clone());
      }
      clon.PROPERTIES_EXTENSIONS = (JDOMExternalizableStringList) PROPERTIES_EXTENSIONS.clone();
      return clon;
    } catch (CloneNotSupportedException e) {
      // Not reached, because the class implements Cloneable and its superclass is Object.
      return null;
    }
  }

  public boolean equals(Object obj) {
    if (obj instanceof PropertiesEditorSettings && null != obj) {
      PropertiesEditorSettings that = (PropertiesEditorSettings) obj;
      boolean result = true;
      // Only this object's option names are walked, and the loop stops at the first mismatch,
      // after which the field checks are skipped.
      Set options = elementsAttributes.keySet();
      Iterator iterator = options.iterator();
      while (iterator.hasNext()) {
        String option = (String) iterator.next();
        result &= equals(getTextAttributeOption(option), that.getTextAttributeOption(option));
        if (!result) break;
      }
      if (result)
        result &= (PROPERTIES_EXTENSION_HACK_ENABLED == that.PROPERTIES_EXTENSION_HACK_ENABLED) &&
            equals(PROPERTIES_EXTENSIONS, that.PROPERTIES_EXTENSIONS);
      return result;
    } else {
      return false;
    }
  }

  /**
   * Never returns null: an unknown name gets a default TextAttributes stored under it, so later
   * calls return that same instance and changes made to it are kept.
   */
  public TextAttributes getTextAttributeOption(Object option) {
    Object textAttributes = elementsAttributes.get(option);
    if (null != textAttributes && textAttributes instanceof TextAttributes) {
      return ((TextAttributes)textAttributes);
    } else {
      textAttributes = new TextAttributes();
      elementsAttributes.put(option, textAttributes);
      return ((TextAttributes)textAttributes);
    }
  }

  public void readExternal(Element parentNode) throws InvalidDataException {
    // A null element leaves the current settings as they are.
    if (parentNode == null) return;
    // The map is replaced, so options absent from the element are dropped instead of keeping their
    // old values.
    elementsAttributes = new HashMap();
    List optionList = parentNode.getChildren("option");
    Iterator i = optionList.iterator();
    while (i.hasNext()) {
      Element e = (Element)i.next();
      String option = e.getAttributeValue("name");
      TextAttributes textAttributes = new TextAttributes();
      textAttributes.readExternal(e);
      elementsAttributes.put(option, textAttributes);
    }    
    DefaultJDOMExternalizer.readExternal(this, parentNode.getChild("ASSOCIATION_OPTIONS"));
  }

  public void writeExternal(Element parentNode) throws WriteExternalException {
    Set options = elementsAttributes.keySet();
    Iterator iterator = options.iterator();
    while(iterator.hasNext()) {
      Object option = iterator.next();
      Element element = new Element("option");
      element.setAttribute("name", option.toString());
      TextAttributes textAttributes = (TextAttributes) elementsAttributes.get(option);
      // The cast holds because every value is put into the map as a TextAttributes.
      textAttributes.writeExternal(element);
      parentNode.addContent(element);
    }
    Element element = new Element("ASSOCIATION_OPTIONS");
    parentNode.addContent(element);
    DefaultJDOMExternalizer.writeExternal(this, element);
  }

  /**
   * Null-safe comparison: two nulls are equal, and exactly one null is unequal.
   */
  private boolean equals(Object a, Object b) {
    if (null == a && null == b) {
      return true;
    } else if (null != a && null != b) {
      return a.equals(b);
    } else {
      return false;
    }
  }

  public boolean isAutoScrollToSource() {
    return AUTOSCROLL_TO_SOURCE;
  }

  public void setAutoScrollToSource(boolean autoScrollToSource) {
    AUTOSCROLL_TO_SOURCE = autoScrollToSource;
  }
}
