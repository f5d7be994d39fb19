/*
 * Moves the caret from one occurrence of a duplicated property key to the next occurrence of the
 * same key, wrapping to the first after the last. actionPerformed checks that the caret is on a
 * problem described as "Duplicated property name". It stores the key text and the editor item in
 * protected fields, then calls gotoNextDuplicatedProperty. That method reads those fields through
 * getDuplicationProblems and moves the caret with navigateToOffset. The fields hold meaningful
 * values only after that check, so the navigation methods must not run before it. The subclass for
 * the previous occurrence reuses the same fields and helpers.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.inspection.ProblemDescriptor;
import com.elvoNor.propedit.structure.PropertyElement;
import com.elvoNor.propedit.structure.PropertyKeyName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PropertiesFileNextDuplicatedPropertyAction extends AnAction {
    /**
     * Editor item of the latest invocation, set just before navigation starts.
     */
    protected PropertiesFileEditorItem editorItem;
    /**
     * Text of the duplicated key being navigated; getDuplicationProblems keeps only problems whose
     * key text equals it.
     */
    protected String duplication;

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
                    // The description is compared as a literal string, so it must match exactly
                    // what InspectionManager returns. With any other problem at the caret, or
                    // none, the action does nothing.
                    if ("Duplicated property name".equals(description)) {
                        duplication = problemElement.getText();
                        this.editorItem = editorItem;
                        gotoNextDuplicatedProperty();
                        return;
                    }
                }
            }
        }
    }

    protected void gotoNextDuplicatedProperty() {

        final ArrayList duplications = getDuplicationProblems();

        int i;

        int currentOffset = editorItem.getEditor().getCaretModel().getOffset();
        int nextErrorOffset = -1;
        int firstErrorOffset = -1;
        int prevDistance = Integer.MAX_VALUE;

        // Example: the caret is at 50 and matching keys are at 10, 50, 120 and 300. The loop
        // records 10 as the first offset and skips 50, because a distance of 0 is not ahead. It
        // takes 120 with distance 70, then at 300 finds 70 < 250 and jumps to 120. The occurrence
        // under the caret is therefore never the target.
        for ( i=0; i<duplications.size(); i++) { 
            ProblemDescriptor problemDescriptor = (ProblemDescriptor) duplications.get(i);
            final PropertyElement element = problemDescriptor.getPropertyElement();

            final int distance = element.getTextOffset() - currentOffset;
            if (distance > 0) {
                // Because the list is sorted ascending, the first larger distance proves the
                // stored offset is the closest one after the caret.
                if (prevDistance < distance) {
                    navigateToOffset(nextErrorOffset);
                    return;
                }

                nextErrorOffset = element.getTextOffset();
                prevDistance = distance;
            }

            if (i==0) {
                firstErrorOffset = element.getTextOffset();
            }
        }

        // Reached when exactly one occurrence lies after the caret, since the loop only jumps on a
        // second one.
        if (nextErrorOffset >= 0) {
            navigateToOffset(nextErrorOffset);
            return;
        }
        // No occurrence lies after the caret, so the caret wraps to the lowest offset. An empty
        // list leaves the caret where it is.
        if (firstErrorOffset >= 0) {
            navigateToOffset(firstErrorOffset);
            return;
        }
    }

    /**
     * Keeps the file's duplicate-name problems that sit on a PropertyKeyName whose text equals
     * duplication, sorted by text offset ascending. A null problem list yields an empty result.
     * Both navigation loops depend on this ascending order.
     */
    protected ArrayList getDuplicationProblems() {
        ArrayList result = new ArrayList();
        ArrayList problems = editorItem.propertiesFile.getProblems();
        if (problems != null) {
            for (int i = 0; i < problems.size(); i ++) {
                ProblemDescriptor o = (ProblemDescriptor) problems.get(i);
                if (InspectionManager.getInstance().getProblemDescription(o.getPropertyElement()).equals("Duplicated property name")) {
                    if (o.getPropertyElement() instanceof PropertyKeyName) {
                        if (o.getPropertyElement().getText().equals(duplication)) {
                            result.add(o);
                        }
                    }
                }

            }
        }

        Collections.sort(result, new Comparator () {
            public int compare (Object obj, Object obj1) {
                ProblemDescriptor problem1 = (ProblemDescriptor) obj;
                ProblemDescriptor problem2 = (ProblemDescriptor) obj1;
                return problem1.getPropertyElement().getTextOffset() - problem2.getPropertyElement().getTextOffset();
            }
        });
        return result;
    }

    protected void navigateToOffset(int offset) {
        // The caret is moved before scrolling because scrollToCaret works from the caret's current
        // position. MAKE_VISIBLE scrolls only as far as needed.
        editorItem.getEditor ().getCaretModel().moveToOffset(offset);

        editorItem.getEditor().getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project)dataContext.getData("project");
        // Without a project the action is disabled, but its visibility is not changed.
        if (project == null) {
            presentation.setEnabled(false);

            return;
        }

        Editor editor = (Editor)dataContext.getData("editor");
        if (editor == null) {
            presentation.setEnabled(false);
            presentation.setVisible(false);
            return;
        } else {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                final int offset = editorItem.getEditor().getCaretModel().getOffset();
                final PropertyElement problemElement = editorItem.propertiesFile.findProblemAtOffset(offset);
                if (problemElement != null) {
                    final String description = InspectionManager.getInstance ().getProblemDescription(problemElement);
                    if ("Duplicated property name".equals(description)) {
                        // This mirrors the check in actionPerformed, so the action is enabled
                        // exactly when running it would navigate.
                        presentation.setVisible(true);
                        presentation.setEnabled(true);
                        return;
                    }
                }
                // In a properties editor with the caret off a duplicate-name problem, the action
                // stays visible but disabled.
                presentation.setVisible(true);
                presentation.setEnabled(false);
                return;
            }
            // Editors without a properties editor item hide and disable the action.
            presentation.setEnabled(false);
            presentation.setVisible(false);
            return;
        }
    }
}
