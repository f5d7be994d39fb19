/*
 * Comments out each line of one of the other duplicate entries with '#', keeping a running count
 * of inserted characters so earlier edits don't spoil the offsets of later items.
 */
package com.elvoNor.propedit.intention;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.structure.PropertyElement;

public class CommentOtherDuplicatedPropertiesIntentionAction extends RemoveOtherDuplicatedPropertiesIntentionAction {
  public void applyIntentionAction(Editor editor, PropertiesFileDocument propertiesFileDocument, PropertyElement alreadyExistenceItem) {
    Document document = propertiesFileDocument.getDocument();
    // correction counts the '#' characters this object has inserted so far; adding it maps the
    // element's offsets onto the edited document.
    int startLine = editor.offsetToLogicalPosition(correction + alreadyExistenceItem.getTextOffset()).line;
    int endLine = editor.offsetToLogicalPosition(correction + alreadyExistenceItem.getTextOffset() + alreadyExistenceItem.getTextLength()).line;

    for (int i=startLine; i<=endLine; i++) {
      document.insertString(document.getLineStartOffset(i), "#");
      // Each '#' pushes all following text right by one.
      correction++;
    }
  }

  public String getText() {
    return "Comment other duplicated property items";
  }
}
