/*
 * On each mouse move over an editor, hides any hint the shared PropertiesFileEditorItem is
 * showing. Then, if the pointer is over real text in the editing area, it asks that item's
 * properties file for a problem at the offset under the pointer and shows that element's
 * description hint.
 */
package com.elvoNor.propedit.event;

import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseMotionAdapter;
import com.intellij.ui.LightweightHint;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;
import com.elvoNor.propedit.structure.PropertyElement;

/**
 * on hover on problem shows tips 
 */
public class MyEditorMouseMotionAdapter extends EditorMouseMotionAdapter {

    PropertiesFileEditorItem editorItem;

    public MyEditorMouseMotionAdapter(PropertiesFileEditorItem propertiesFileEditorItem) {
        this.editorItem = propertiesFileEditorItem;
    }

    public void mouseMoved(EditorMouseEvent e) {
        // The hint is hidden before any other check, so moving off a problem, or out of the text
        // area, takes the hint away.
        LightweightHint hint = editorItem.hint;
        if (hint != null && hint.isVisible()) {
            hint.hide();
        }
        if (e.getArea() != EditorMouseEventArea.EDITING_AREA) return;

        LogicalPosition lpos = e.getEditor().xyToLogicalPosition(e.getMouseEvent().getPoint());
        // A pointer past the end of a line maps to the line-end offset, whose column differs from
        // lpos; for example, column 30 on a 20-character line comes back as column 20, so the
        // check below returns.
        int offset = e.getEditor().logicalPositionToOffset(lpos);
        //sitting outside of the EditorLine
        if (e.getEditor().offsetToLogicalPosition(offset).column != lpos.column) return;
        // Null means there is no problem at this offset, so no hint is shown.
        PropertyElement errElement = editorItem.propertiesFile.findProblemAtOffset(offset);
        if (errElement != null) {
            editorItem.showDescriptionHintForElement(errElement, e.getEditor().getContentComponent());
        }
    }

}
