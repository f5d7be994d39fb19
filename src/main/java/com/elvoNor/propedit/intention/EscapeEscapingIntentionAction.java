/*
 * Offers the other fix for a wrongly escaped character: it inserts a second backslash at the error
 * offset, making it a literal backslash, while the parent class's availability check still
 * applies.
 */
package com.elvoNor.propedit.intention;

import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.structure.PropertyErrorElement;

public class EscapeEscapingIntentionAction extends RemoveEscapingIntentionAction {


  public void applyIntentionAction(PropertiesFileDocument propertiesFileDocument, PropertyErrorElement propertyElement) {
    propertiesFileDocument.getDocument().insertString(propertyElement.getTextOffset(), "\\");
  }


  public String getText() {
    return "Escape \\ character";
  }

}
