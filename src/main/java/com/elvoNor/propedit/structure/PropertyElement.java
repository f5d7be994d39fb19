/*
 * Base node of the properties tree: each node keeps its text, an offset relative to its parent, an
 * optional description and an ordered child list. add links a child to its parent. After that,
 * getTextOffset resolves absolute file positions by summing offsets up the parent chain, so
 * offsets stored in children must be relative. highlight and the find methods walk the children in
 * offset order. Subclasses override highlight to paint their own range and may call back here for
 * nested children.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.MarkupModel;

import java.util.ArrayList;
import java.util.List;

public abstract class PropertyElement
{
	/**
	 * Relative to the parent once one is set; absolute for a root.
	 */
	protected int textOffset;
	protected String text;
	/**
	 * Kept in ascending order of relative offset by add; remove deletes from it directly.
	 */
	protected List children;
	protected String description;
	protected PropertyElement parent;

	protected PropertyElement(String text, int textOffset)
	{
		this(text, textOffset, null);
	}

	protected PropertyElement(String text, int textOffset, String description)
	{
		this.text = text;
		this.textOffset = textOffset;
		this.description = description;
		this.children = new ArrayList();
	}

	public List getChildren()
	{
		return children;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public PropertyElement getParent()
	{
		return parent;
	}

	/**
	 * Private, so add is the only place a parent link is made; remove leaves this field set.
	 */
	private void setParent(PropertyElement e)
	{
		parent = e;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Returns offset of the element from the start of file.
	 */
	public int getTextOffset()
	{
		// Example: a value at relative offset 6 inside an item at file offset 40 reports 46.
		if (getParent() != null)
			return getParent().getTextOffset() + textOffset;
		else
			return textOffset;
	}

	public void setTextOffset(int textOffset)
	{
		this.textOffset = textOffset;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof PropertyElement)) return false;

		final PropertyElement propertyElement = (PropertyElement) o;

		// Compares absolute offsets, so equal subtrees under different parents are unequal;
		// children compare recursively through List.equals.
		if (getTextOffset() != propertyElement.getTextOffset()) return false;
		if (children != null ? !children.equals(propertyElement.children) : propertyElement.children != null) return false;
		if (description != null ? !description.equals(propertyElement.description) : propertyElement.description != null) return false;
		if (text != null ? !text.equals(propertyElement.text) : propertyElement.text != null) return false;

		return true;
	}

	public int hashCode()
	{
		int result;
		// The hash uses the absolute offset to match equals, so it changes when this node or any
		// ancestor gets a new offset.
		result = getTextOffset();
		result = 29 * result + (text != null ? text.hashCode() : 0);
		result = 29 * result + (children != null ? children.hashCode() : 0);
		result = 29 * result + (description != null ? description.hashCode() : 0);
		return result;
	}

	public void add(PropertyElement element)
	{
		// Keeps children ordered by their offsets relative to this node (the new element has no
		// parent yet). A new element with the same offset as existing ones goes after them, so ties
		// keep insertion order.
		int addPosition = 0;
		for (addPosition = 0; addPosition<children.size(); addPosition++)
		{
			PropertyElement propertyElement = (PropertyElement)children.get(addPosition);
			if (propertyElement.textOffset > element.textOffset)
				break;
		}
		children.add(addPosition, element);
		element.setParent(this);
	}

	public PropertyElement findElementAt(int offset)
	{
		for (int i=0;i<children.size();i++)
		{
			PropertyElement element = (PropertyElement) children.get(i);

			if (element != null)
			{
				// Both ends are inclusive, so an offset at the boundary matches the earlier child:
				// for children spanning 0 to 3 and 3 to 5, offset 3 returns the first. Only direct
				// children are searched.
				if ((element.getTextOffset() <= offset)
				&& (element.getTextOffset()+element.getTextLength() >= offset))
					return element;
			}
		}
		return null;
	}

	public int getTextLength()
	{
		return text.length();
	}

	public PropertyElement findElementAtOffsetOfType(int offset, Class specClass)
	{
		return findElementAtOffsetOfType(offset, new Class[]{specClass});
	}

	public PropertyElement findElementAtOffsetOfType(int offset, Class[] specClasses)
	{
		for (int i=0;i<children.size();i++)
		{
			PropertyElement element = (PropertyElement) children.get(i);

			if (element != null)
			{
				if ((element.getTextOffset() <= offset)
				&& (element.getTextOffset()+element.getTextLength() >= offset))
				{
					// A covering child of a requested type is returned without looking inside it;
					// otherwise the search descends into it, and if nothing matches there the next
					// covering child is tried.
					for (int j=0;j<specClasses.length;j++)
					{
						if (specClasses[j].isInstance(element))
							return element;
					}
					PropertyElement result = element.findElementAtOffsetOfType(offset, specClasses);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	public void highlight(MarkupModel model)
	{
		for (int i=0;i<children.size();i++)
		{
			Object obj = children.get(i);
			if (obj instanceof PropertyElement)
			{
				PropertyElement element = (PropertyElement)obj;
				element.highlight(model);
			}
		}
	}

	public void remove()
	{
		// List.remove uses equals, so the first child equal to this node is the one removed.
		parent.getChildren().remove(this);
	}
}
