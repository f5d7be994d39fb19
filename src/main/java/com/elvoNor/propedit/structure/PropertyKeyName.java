/*
 * Key part of an item. The constructor runs the escape check and attaches any errors as children;
 * their offsets within the name become file offsets through the parent chain. highlight paints the
 * name with PROPERTY_NAME_TEXT_ATTRIBUTES at layer 2000, then lets the base class draw those
 * errors on top.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;

public class PropertyKeyName extends PropertyElement
{
	public PropertyKeyName(String text, int textOffset)
	{
		super(text, textOffset);
		checkKeyName();
	}

	public void checkKeyName()
	{
		// true: a backslash-space is accepted in names, as in values.
		PropertyErrorElement escapingErrors[] = StructureUtils.checkTokenForEscaping(text, "property name", true);
		for (int i=0;i<escapingErrors.length;i++)
		{
			PropertyErrorElement error = escapingErrors[i];
			add(error);
		}
	}

	public void highlight(MarkupModel model)
	{
		PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();
		
		model.addRangeHighlighter(getTextOffset(), getTextOffset()+getTextLength(),
				2000,
				pes.getTextAttributeOption("PROPERTY_NAME_TEXT_ATTRIBUTES"),
				HighlighterTargetArea.EXACT_RANGE);

		super.highlight(model);
	}
}
