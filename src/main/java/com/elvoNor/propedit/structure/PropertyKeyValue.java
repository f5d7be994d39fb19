/*
 * Value part of an item. In translation mode the constructor may add a warning over the whole
 * value, then it attaches escape errors as children. highlight paints the value with
 * PROPERTY_VALUE_TEXT_ATTRIBUTES at layer 2000, and the base class then draws the nested warnings
 * and errors.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;

import java.util.StringTokenizer;

public class PropertyKeyValue extends PropertyElement
{
	/**
	 * Static and read only in the constructor, so changing it affects values parsed afterwards,
	 * not ones already built.
	 */
	public static boolean translationMode = false;
	private final static String whiteSpaceChars = " \t\r\n\f";

	public PropertyKeyValue(String text, int textOffset)
	{
		super(text, textOffset);

		if (translationMode)
		{
			char charText[] = new char[text.length()];
			text.getChars(0,text.length(),charText,0);

			for (int i=0;i<charText.length;i++)
			{
				char c = charText[i];
				// The first character that is neither whitespace, a digit, the listed punctuation
				// nor Cyrillic triggers one warning; "12:30" passes, while any Latin letter, as in
				// "Ok", flags the value.
				if ((" \t\r\n\f1234567890-=+,./<>?!@#$%^&*()|\\[]{}:;\"'".indexOf(c) == -1) && (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.CYRILLIC))
				{
					// The span is the full value text at relative offset 0, so the warning covers
					// the whole value.
					PropertyWarningElement warningElement = new PropertyWarningElement(text, 0, "Not translated");
					add(warningElement);
					break;
				}
			}
		}

		checkKeyValue();
	}

	public void checkKeyValue()
	{
		// Space escapes are accepted here too, with the same flag as for names.
		PropertyErrorElement escapingErrors[] = StructureUtils.checkTokenForEscaping(text, "property value", true);
		for (int i=0;i<escapingErrors.length;i++)
		{
			PropertyErrorElement error = escapingErrors[i];
			add(error);
		}
	}

	private void buildValueString(String line)
	{
		String itemString = "";
		StringTokenizer lineTokenizer = new StringTokenizer(line, "\n");
		while (lineTokenizer.hasMoreTokens()) {
			String tempStr = lineTokenizer.nextToken();
			if (tempStr == null) tempStr = "";

			int len = itemString.length();
			String newPart = itemString.substring(0, len-1);

			// strip leading whitespace of the continuation line
			int i=0;
			for (i=0;i<tempStr.length();i++) {
				if (PropertyKeyValue.whiteSpaceChars.indexOf(tempStr.charAt(i)) == -1)
					break;
			}

			tempStr = tempStr.substring(i, tempStr.length());
			newPart += tempStr;

			itemString = new String(newPart);
		}
	}

	public void highlight(MarkupModel model)
	{
		PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();
		
		model.addRangeHighlighter(getTextOffset(), getTextOffset()+getTextLength(),
				2000,
				pes.getTextAttributeOption("PROPERTY_VALUE_TEXT_ATTRIBUTES"),
				HighlighterTargetArea.EXACT_RANGE);

		super.highlight(model);
	}
}
