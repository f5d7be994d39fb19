/*
 * Comments out a duplicated property by inserting '#' at the start of every line it spans, in
 * place of the parent class's deletion.
 */
package com.elvoNor.propedit.intention;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.structure.PropertyElement;

public class CommentDuplicatedPropertyIntentionAction extends RemoveDuplicatedPropertyIntentionAction {


  protected void applyIntentionAction(Editor editor, PropertiesFileDocument propertiesFileDocument, PropertyElement duplicatedItem) {
    Document document = editor.getDocument();
    int startLine = editor.offsetToLogicalPosition(duplicatedItem.getTextOffset()).line;
    int endLine = editor.offsetToLogicalPosition(duplicatedItem.getTextOffset() + duplicatedItem.getTextLength()).line;

    for (int i=startLine; i<=endLine; i++) {
      document.insertString(document.getLineStartOffset(i), "#");
    }
  }


  public String getText() {
    return "Comment this duplicated property item";
  }

}
