/*
 * Leaf for whitespace spans; its highlight is empty, so it adds no markup and its children are not
 * visited.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.MarkupModel;

public class Whitespace extends PropertyElement
{
	public Whitespace(String text, int textOffset)
	{
		super(text, textOffset);
	}

	public void highlight(MarkupModel model)
	{
	}
}
