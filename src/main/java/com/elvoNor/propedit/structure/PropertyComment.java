/*
 * Leaf for a comment span; it paints its whole text with the COMMENT_TEXT_ATTRIBUTES setting on
 * layer 2000, the same layer as names and values, and draws no children.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;

public class PropertyComment extends PropertyElement
{
	public PropertyComment(String text, int textOffset)
	{
		super(text, textOffset);
	}

	public void highlight(MarkupModel model)
	{
    PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();

		// The range is absolute, because getTextOffset adds the offsets of every ancestor.
		model.addRangeHighlighter(getTextOffset(), getTextOffset()+getTextLength(),
				2000,
				pes.getTextAttributeOption("COMMENT_TEXT_ATTRIBUTES"),
				HighlighterTargetArea.EXACT_RANGE);
	}
}
