/*
 * Paints its span with WARNING_TEXT_ATTRIBUTES on the warning layer, marks the error stripe yellow
 * and shows its description as the tooltip; as a leaf it does not call the base highlight.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterLayer;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;

import java.awt.Color;

/**
 * Non-fatal marker such as "Not translated". It uses the same warning layer and yellow stripe as
 * the duplicate-name markers.
 */
public class PropertyWarningElement extends PropertyElement
{
	/**
	 * The offset is relative to the owning element, as for error markers; the description becomes
	 * the tooltip.
	 */
	public PropertyWarningElement(String text, int textOffset, String description)
	{
		super(text, textOffset, description);
	}

	public void highlight(MarkupModel model)
	{
		PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();

		// The range resolves to file offsets through the parent chain, so the warning must be
		// added to a parent before it is highlighted.
		RangeHighlighter highlighter = model.addRangeHighlighter(getTextOffset(), getTextOffset()+getTextLength(),
				HighlighterLayer.WARNING,
				pes.getTextAttributeOption("WARNING_TEXT_ATTRIBUTES"),
				HighlighterTargetArea.EXACT_RANGE);

		highlighter.setErrorStripeMarkColor(Color.YELLOW);
		highlighter.setErrorStripeTooltip(description);
	}

}
