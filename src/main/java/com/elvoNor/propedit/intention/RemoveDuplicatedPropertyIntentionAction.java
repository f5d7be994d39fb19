/*
 * Quick fix shown when the caret sits on an element whose recorded problem in InspectionManager is
 * "Duplicated property name" and the properties document is committed. invoke repeats the same
 * checks, then passes the flagged element's parent to applyIntentionAction. The default deletes
 * that element and the whitespace element right after it, and subclasses override it to comment
 * the lines out instead.
 */
package com.elvoNor.propedit.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertyElement;
import com.elvoNor.propedit.structure.Whitespace;

public class RemoveDuplicatedPropertyIntentionAction implements IntentionAction {


  public String getText() {
    return "Remove this duplicated property item";
  }

  public String getFamilyName() {
    return "PropertyEditor";
  }

  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    if (editor != null) {
      PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file.getVirtualFile());
      // A null result means the file isn't managed by PropertiesFileManager; an uncommitted
      // document is skipped so its elements' offsets still match the text.
      if (propertiesFileDocument != null && propertiesFileDocument.isCommitted()) {

        int offset = editor.getCaretModel().getOffset();
        PropertyElement item = propertiesFileDocument.getPropertiesFile().findProblemAtOffset(offset);
              
        if (item != null && "Duplicated property name".equals(
            InspectionManager.getInstance().getProblemDescription(item))) {
          return true;
        }
      }
    }
    return false;
  }

  public void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    if (editor != null) {

      PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file.getVirtualFile());
      if (propertiesFileDocument != null && propertiesFileDocument.isCommitted()) {
        int offset = editor.getCaretModel().getOffset();
        PropertyElement item = propertiesFileDocument.getPropertiesFile().findProblemAtOffset(offset);

        if (item != null && "Duplicated property name".equals(
             InspectionManager.getInstance().getProblemDescription(item))) {
          // The parent is passed, not the flagged element, so the action covers the enclosing
          // element.
          applyIntentionAction(editor, propertiesFileDocument, item.getParent());
        }

      }
    }
  }

  /**
   * The platform then runs invoke inside a write action, which the Document edits need.
   */
  public boolean startInWriteAction() {
    return true;
  }

  protected void applyIntentionAction(Editor editor,
                                               PropertiesFileDocument propertiesFileDocument,
                                               PropertyElement duplicatedItem) {
    // The following element is looked up before deleting, while stored offsets still match the
    // document.
    PropertyElement whitespace = propertiesFileDocument.getPropertiesFile().findElementAt(duplicatedItem.getTextOffset() + duplicatedItem.getTextLength() + 1);
    propertiesFileDocument.getDocument().deleteString(duplicatedItem.getTextOffset(), duplicatedItem.getTextOffset()+duplicatedItem.getTextLength());

    // After the first deletion, later text has moved left by the item's length; an item at 10 of
    // length 20 with whitespace at 30 of length 2 leaves that whitespace to delete at 10 to 12.
    int correction = duplicatedItem.getTextLength();
    // If no whitespace element follows, only the item itself is removed.
    if (whitespace instanceof Whitespace) {
      propertiesFileDocument.getDocument().deleteString(whitespace.getTextOffset() - correction, whitespace.getTextOffset() + whitespace.getTextLength() - correction);
    }
  }
}
