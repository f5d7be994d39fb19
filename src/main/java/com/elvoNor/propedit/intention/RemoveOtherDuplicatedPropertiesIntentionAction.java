/*
 * Offers an intention on a property flagged "Duplicated property name" that keeps the occurrence
 * under the caret and deletes every other property whose key has the same text. isAvailable and
 * invoke apply the same checks: an editor is present, the file's PropertiesFileDocument exists and
 * is committed, and the element at the caret carries that problem. getDuplicationProblems collects
 * the matching key names in ascending offset order. applyIntentionAction then deletes each one's
 * enclosing property, plus any whitespace element after it, tracking how far earlier deletions
 * have shifted the document text.
 */
package com.elvoNor.propedit.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.inspection.ProblemDescriptor;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.PropertyElement;
import com.elvoNor.propedit.structure.PropertyKeyName;
import com.elvoNor.propedit.structure.Whitespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RemoveOtherDuplicatedPropertiesIntentionAction implements IntentionAction {
    /**
     * Total characters deleted so far during the current invoke. Offsets taken from the parsed
     * structure are reduced by this amount to find the same text in the edited document.
     */
    protected int correction;

    public String getText() {
        return "Remove other duplicated property items";
    }

    public String getFamilyName() {
        return "PropertyEditor";
    }

    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        if (editor != null) {
            PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file.getVirtualFile());
            if ((propertiesFileDocument != null) && propertiesFileDocument.isCommitted()) {
                int caret = editor.getCaretModel().getOffset();
                PropertyElement element = propertiesFileDocument.getPropertiesFile().findProblemAtOffset(caret);
                if ((element != null) && "Duplicated property name".equals(InspectionManager.getInstance().getProblemDescription(element))) {
                    return true;
                }
            }
        }

        return false;
    }

    public void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        if (editor != null) {
            PropertiesFileDocument propertiesFileDocument = PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file.getVirtualFile());
            if ((propertiesFileDocument != null) && propertiesFileDocument.isCommitted()) {
                int caret = editor.getCaretModel().getOffset();
                PropertyElement element = propertiesFileDocument.getPropertiesFile().findProblemAtOffset(caret);
                if ((element != null) && "Duplicated property name".equals(InspectionManager.getInstance().getProblemDescription(element))) {
                    // The field survives between invocations, so it is reset before the first
                    // deletion of this run.
                    correction = 0;

                    ArrayList duplicationList = getDuplicationProblems(propertiesFileDocument.getPropertiesFile(), element.getText());

                    for (int i = 0; i < duplicationList.size(); i++) {
                        PropertyElement duplicateElement = (PropertyElement) duplicationList.get(i);
                        // The element under the caret is skipped, so that occurrence survives.
                        if (duplicateElement != null && !duplicateElement.equals(element)) {
                            // The parent is removed, so the whole property item goes, not just its
                            // key name.
                            applyIntentionAction(editor, propertiesFileDocument, duplicateElement.getParent());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true makes invoke run inside a write action, which deleteString on the document
     * requires.
     */
    public boolean startInWriteAction() {
        return true;
    }

    public void applyIntentionAction(Editor editor, PropertiesFileDocument propertiesFileDocument, PropertyElement element) {
        // The lookup uses the parsed structure, which still holds pre-deletion offsets, so no
        // correction is applied here.
        PropertyElement whitespace = propertiesFileDocument.getPropertiesFile().findElementAt(element.getTextOffset() + element.getTextLength() + 1);

        // Example: the first duplicate at offset 50 with length 20 is deleted from 50 to 70, and
        // correction becomes 20. With a one-character whitespace after it, correction becomes 21,
        // so a later duplicate parsed at 100 is deleted from 79.
        propertiesFileDocument.getDocument().deleteString(element.getTextOffset() - correction, element.getTextOffset() + element.getTextLength() - correction);
        correction = correction + element.getTextLength();

        if (whitespace instanceof Whitespace) {
            propertiesFileDocument.getDocument().deleteString(whitespace.getTextOffset() - correction, whitespace.getTextOffset() + whitespace.getTextLength() - correction);
            correction = correction + whitespace.getTextLength();
        }
    }

    /**
     * Returns the PropertyKeyName elements whose problem is a duplicated name and whose text
     * equals the given key. The list is empty when the file reports no problems.
     */
    protected ArrayList getDuplicationProblems(PropertiesFile propertiesFile, String duplication) {
        ArrayList duplicationList = new ArrayList();

        // get all problems in properties file
        ArrayList problems = propertiesFile.getProblems();

        if (problems != null) {
            for (int i = 0; i < problems.size(); i++) {
                ProblemDescriptor problemDescriptor = (ProblemDescriptor) problems.get(i);
                if (InspectionManager.getInstance().getProblemDescription(problemDescriptor.getPropertyElement()).equals("Duplicated property name")) {
                    // filter problem in order to get only duplication problems
                    if ((problemDescriptor.getPropertyElement() instanceof PropertyKeyName) && problemDescriptor.getPropertyElement().getText().equals(duplication)) {
                        duplicationList.add(problemDescriptor.getPropertyElement());
                    }
                }
            }
        }

        // sort list of duplication problems by text offset
        final Comparator comparator = new Comparator() {
            public int compare(Object o, Object o1) {
                PropertyElement pe1 = (PropertyElement) o;
                PropertyElement pe2 = (PropertyElement) o1;
                return (pe1.getTextOffset() - pe2.getTextOffset());
            }
        };

        // Ascending order is required, because correction only accounts for text deleted earlier
        // in the document than the current element.
        Collections.sort(duplicationList, comparator);

        return duplicationList;
    }
}
