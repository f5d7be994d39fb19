/*
 * Quick fix that deletes a backslash reported as a wrong escape. Both isAvailable and invoke
 * require an editor, a committed document known to PropertiesFileManager, and a
 * PropertyErrorElement under the caret whose description starts with
 * StructureUtils.WRONG_ESCAPED_MESSAGE_PREFIX. applyIntentionAction then edits the document, and
 * EscapeEscapingIntentionAction overrides it to insert instead of delete.
 */
package com.elvoNor.propedit.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertyErrorElement;
import com.elvoNor.propedit.structure.StructureUtils;

public class RemoveEscapingIntentionAction implements IntentionAction {


  public String getText() {
    return "Remove escaping";
  }

  public String getFamilyName() {
    return "PropertyEditor";
  }

  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    if (editor != null) {
      PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file.getVirtualFile());
      if (propertiesFileDocument != null && propertiesFileDocument.isCommitted()) {

        int offset = editor.getCaretModel().getOffset();

        // The cast depends on findElementAtOffsetOfType returning only an element of the requested
        // class, or null.
        PropertyErrorElement item = (PropertyErrorElement) propertiesFileDocument.getPropertiesFile().findElementAtOffsetOfType(offset, PropertyErrorElement.class);
        // indexOf == 0 means the description starts with the prefix; a null description is ruled
        // out first.
        if (item != null && item.getDescription() != null && item.getDescription().indexOf(StructureUtils.WRONG_ESCAPED_MESSAGE_PREFIX) == 0) {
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
        // invoke repeats the availability checks, so it does nothing unless the caret is still on
        // such an error.
        PropertyErrorElement item = (PropertyErrorElement) propertiesFileDocument.getPropertiesFile().findElementAtOffsetOfType(offset, PropertyErrorElement.class);
        if (item != null && item.getDescription() != null && item.getDescription().indexOf(StructureUtils.WRONG_ESCAPED_MESSAGE_PREFIX) == 0) {
          applyIntentionAction(propertiesFileDocument, item);
        }

      }
    }
  }

  /**
   * true makes the platform wrap invoke in a write action, needed for deleteString.
   */
  public boolean startInWriteAction() {
    return true;
  }

  public void applyIntentionAction(PropertiesFileDocument propertiesFileDocument, PropertyErrorElement element) {
    // Deletes just the first character of the error element; the escaping subclass inserts at this
    // same offset instead.
    propertiesFileDocument.getDocument().deleteString(element.getTextOffset(), element.getTextOffset() + 1);
  }
}
