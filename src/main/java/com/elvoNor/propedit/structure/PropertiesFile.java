/*
 * Root of the parsed properties tree. It holds the top-level items and other elements as children,
 * plus a list of problem descriptors built by inspect. inspect withdraws the earlier problems from
 * InspectionManager, then flags every property name that repeats. highlight draws those problems
 * as warnings and then delegates to the children's own highlighting, so inspect must run first for
 * the markers to be current. The find methods map an editor offset to a child, an error or a
 * flagged element, treating both range ends as inclusive.
 */
package com.elvoNor.propedit.structure;

import com.intellij.openapi.editor.markup.HighlighterLayer;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.config.PropertiesEditorSettings;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.inspection.ProblemDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PropertiesFile extends PropertyElement
{
	/**
	 * Raw list of ProblemDescriptor objects; only inspect fills it, and highlight and
	 * findProblemAtOffset read it.
	 */
	private ArrayList problems = new ArrayList();

	public PropertiesFile(String text, int textOffset)
	{
		super(text, textOffset);
	}


	public ArrayList getProblems()
	{
		return problems;
	}
	/**
	 * Replaces only the stored text; the children and their offsets stay as they were, so
	 * getTextLength changes while the tree does not.
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	public void add(PropertyElement element)
	{
		super.add(element);
	}

	public PropertyElement findProblemAtOffset(int offset)
	{
		// Parse errors nested anywhere under the children take precedence over inspection
		// problems; among the problems, the first whose range covers the offset wins.
		PropertyElement errElement = findElementAtOffsetOfType(offset, PropertyErrorElement.class);
		if (errElement != null)
			return errElement;

		for(int i=0;i<getProblems().size();i++)
		{
			ProblemDescriptor problemDescriptor = (ProblemDescriptor) getProblems().get(i);
			errElement = problemDescriptor.getPropertyElement();
			if ((errElement.getTextOffset() <= offset)
					&& (errElement.getTextOffset()+errElement.getTextLength() >= offset))
			  return errElement;
		}
		return null;
	}

	public PropertyElement findPropertyItemWithName(String value)
	{
		// Linear scan of top-level items comparing the exact name text, so with duplicated names
		// the earliest in file order is returned; null when nothing matches.
		for (int i=0;i<children.size();i++)
		{
			PropertyElement element =(PropertyElement) children.get(i);
			if (element instanceof PropertyItem)
			{
				PropertyKeyName propertyKeyName = ((PropertyItem)element).getNameElement();
				if (propertyKeyName.getText().equals(value))
						return element;
			}
		}
		return null;
	}

	public List getAlphabeticalItems()
	{
		ArrayList tempList = new ArrayList();
		for (int i=0;i<children.size();i++)
		{
			Object obj = children.get(i);
			if (obj instanceof PropertyItem)
				tempList.add(obj);
		}
		// Sorts by PropertyItem.compareTo, which is name string order; the list is a new one, so
		// the file order of children is untouched, and Collections.sort is stable, so equal names
		// keep file order.
		Collections.sort(tempList);
		return tempList;
	}

	public void highlight(MarkupModel model)
	{
		try {
			for (int i = 0; i < getProblems().size(); i++) {
				ProblemDescriptor problemDescriptor = (ProblemDescriptor) getProblems().get(i);
				PropertyElement problemElement = problemDescriptor.getPropertyElement();

				PropertiesEditorSettings pes = PropertiesFileEditorComponent.getInstance().getSettings();

				// The warning layer, above syntax colors (2000) and below errors.
				RangeHighlighter highlighter = model.addRangeHighlighter(problemElement.getTextOffset(), problemElement.getTextOffset() + problemElement.getTextLength(),
						HighlighterLayer.WARNING,
						pes.getTextAttributeOption("WARNING_TEXT_ATTRIBUTES"),
						HighlighterTargetArea.EXACT_RANGE);

				highlighter.setErrorStripeMarkColor(Color.YELLOW);
				highlighter.setErrorStripeTooltip(InspectionManager.getInstance().getProblemDescription(problemElement));
			}
			// Children are highlighted after the warnings; an exception in either stage ends the
			// method without adding further markers.
			super.highlight(model);
		}
		catch(Exception e)
		{}
	}

	public void inspect()
	{
		InspectionManager inspectionManager = InspectionManager.getInstance();
		// Problems from the previous run are withdrawn from InspectionManager first, so
		// re-inspecting after an edit does not leave stale tooltips.
		for (int i=0;i<problems.size();i++)
		{
			ProblemDescriptor problem = (ProblemDescriptor)problems.get(i);
			inspectionManager.removeProblemDescription(problem.getPropertyElement());
		}
		getProblems().clear();
		// The set detects a repeat and the map remembers the first item seen per name; for names
		// a, b, a, a, the second a marks the first a together with itself, then the third a marks
		// the first a again together with the third.
		HashSet keyNamesSet = new HashSet();
		HashMap keyNamesMap = new HashMap();

		for (int i=0;i<children.size();i++)
		{
			PropertyElement element = (PropertyElement) children.get(i);
			if (element instanceof PropertyItem)
			{
				PropertyItem item = (PropertyItem)element;
				final String text = item.getNameElement().getText();
				if (keyNamesSet.add(text) == false)
				{
					PropertyItem firstItem = (PropertyItem) keyNamesMap.get(text);

					ProblemDescriptor descriptor = new ProblemDescriptor();
					descriptor.setPropertyElement(firstItem.getNameElement());
					InspectionManager.getInstance().addProblemDescription(firstItem.getNameElement(), "Duplicated property name");
					// The first occurrence may already have been added by an earlier repeat of the
					// same name, so it is added only when contains reports it absent; the current
					// item is new each time.
					if (getProblems().contains(descriptor) == false)
						getProblems().add(descriptor);

					descriptor = new ProblemDescriptor();
					descriptor.setPropertyElement(item.getNameElement());
          InspectionManager.getInstance().addProblemDescription(item.getNameElement(), "Duplicated property name");
					getProblems().add(descriptor);
				}
				else
					keyNamesMap.put(text, item);
			}
		}
	}

	public int findChildIndexAt(int offset)
	{
		// Same inclusive test as findElementAt but returns the child's index, or -1; at a shared
		// boundary the earlier child wins.
		for (int i=0;i<children.size();i++)
		{
			PropertyElement element = (PropertyElement) children.get(i);

			if (element != null)
			{
				if ((element.getTextOffset() <= offset)
				&& (element.getTextOffset()+element.getTextLength() >= offset))
					return i;
			}
		}
		return -1;
	}
}
