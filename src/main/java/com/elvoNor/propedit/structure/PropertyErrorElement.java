/*
 * Marker for a malformed span, built by the escape check with its message as the description.
 * highlight paints it on the error layer with ERROR_TEXT_ATTRIBUTES and adds a red error-stripe
 * mark whose tooltip is that description. It has no children and does not call the base highlight.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterLayer;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;

import java.awt.Color;

public class PropertyErrorElement extends PropertyElement
{
	public PropertyErrorElement(String text, int textOffset, String description)
	{
		super(text, textOffset, description);
	}

	public void highlight(MarkupModel model)
	{
    PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();
		// The error layer puts errors above warnings and syntax colors (2000).
		RangeHighlighter highlighter = model.addRangeHighlighter(getTextOffset(), getTextOffset()+getTextLength(),
				HighlighterLayer.ERROR,
				pes.getTextAttributeOption("ERROR_TEXT_ATTRIBUTES"),
				HighlighterTargetArea.EXACT_RANGE);

		// Red keeps errors apart from the yellow stripe marks used for warnings and duplicate
		// names.
		highlighter.setErrorStripeMarkColor(Color.red);
		highlighter.setErrorStripeTooltip(description);
	}


}
