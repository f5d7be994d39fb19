/*
 * Moves the caret to the previous occurrence of the duplicated key under the caret, wrapping to
 * the last occurrence when none lies before it. It reuses the parent's update, fields,
 * getDuplicationProblems and navigateToOffset. actionPerformed repeats the parent's check and only
 * swaps in the backward navigation step.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.inspection.ProblemDescriptor;
import com.elvoNor.propedit.structure.PropertyElement;

import java.util.ArrayList;

public class PropertiesFilePreviousDuplicatedPropertyAction extends PropertiesFileNextDuplicatedPropertyAction {
    public void actionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Editor editor = (Editor)dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                final int offset = editorItem.getEditor().getCaretModel().getOffset();
                final PropertyElement problemElement = editorItem.propertiesFile.findProblemAtOffset(offset);
                if (problemElement != null) {
                    final String description = InspectionManager.getInstance().getProblemDescription(problemElement);
                    if ("Duplicated property name".equals(description)) {
                        duplication = problemElement.getText();
                        this.editorItem = editorItem;
                        gotoPreviousDuplicatedProperty();
                        return;
                    }
                }
            }
        }
    }

    private void gotoPreviousDuplicatedProperty() {

        final ArrayList duplications = getDuplicationProblems();

        int i;

        int currentOffset = editorItem.getEditor().getCaretModel().getOffset();
        int prevErrorOffset = -1;
        int lastErrorOffset = -1;
        int prevDistance = Integer.MIN_VALUE;

        for ( i=0; i<duplications.size(); i++) {
            ProblemDescriptor problemDescriptor = (ProblemDescriptor) duplications.get(i);
            final PropertyElement element = problemDescriptor.getPropertyElement();

            final int distance = element.getTextOffset() - currentOffset;
            // Entries before the caret arrive in ascending order, so each overwrites
            // prevErrorOffset. The value left is the one closest before the caret.
            if (distance < 0) {
                if (prevDistance > distance) {
                    navigateToOffset(prevErrorOffset);
                    return ;
                }

                prevErrorOffset = element.getTextOffset();
                prevDistance = distance;
            } else {
                // The first entry at or after the caret ends the search at the stored offset.
                // Example: with the caret at 150 and keys at 10, 120 and 300, offsets 10 and 120
                // are stored in turn, and 300 triggers a jump to 120.
                if (prevErrorOffset >= 0) {
                    navigateToOffset(prevErrorOffset);
                    return ;
                }
            }

            // lastErrorOffset is read only when the loop ends without jumping. Either every entry
            // is before the caret, and the last one is also the closest, or none is. For example,
            // with the caret at 5 and keys at 10 and 120, the caret wraps to 120. An empty list
            // leaves the caret unchanged.
            if (i==duplications.size()-1) {
                lastErrorOffset = element.getTextOffset();
            }
        }

        if (lastErrorOffset >= 0) {
            navigateToOffset(lastErrorOffset);
            return;
        }
    }
}
