/*
 * Wraps one properties file in an IntelliJ text editor and carries out the file's editing actions
 * from the caret position. The constructor gets the project-wide PropertiesFileDocument for the
 * file and builds an editor over its Document. It attaches an error stripe and input listeners,
 * then registers itself for document events; disposeEditor undoes that registration and releases
 * the editor. Document events flip a modified flag, which is reported to PropertyChangeListeners,
 * and tell the error stripe whether analysis is running. Navigation, find-usages, hints, line
 * splitting and comment toggling all find their target by asking the parsed PropertiesFile which
 * element lies at the caret offset.
 */
package com.elvoNor.propedit.controller;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.LightweightHint;
import com.intellij.usageView.UsageView;
import com.intellij.usageView.UsageViewManager;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.event.MyCaretListener;
import com.elvoNor.propedit.event.MyEditorMouseMotionAdapter;
import com.elvoNor.propedit.event.MyEditorPopupHandler;
import com.elvoNor.propedit.findUsages.FindUsagesSettingsDialog;
import com.elvoNor.propedit.findUsages.PropertyUsageViewDescriptor;
import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.model.MyUsageViewManager;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.model.PropertiesFileDocumentEvent;
import com.elvoNor.propedit.model.PropertiesFileDocumentListener;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.PropertyElement;
import com.elvoNor.propedit.structure.PropertyItem;
import com.elvoNor.propedit.structure.PropertyKeyName;
import com.elvoNor.propedit.structure.PropertyKeyValue;
import com.elvoNor.propedit.ui.ErrorStripeRendererImpl;
import com.elvoNor.propedit.view.ResourceKeyChangeEvent;
import com.elvoNor.propedit.view.ResourceKeyChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class PropertiesFileEditorItem implements ResourceKeyChangeListener, PropertiesFileDocumentListener {
	/**
	 * Last hint shown by showDescriptionHintForElement; the caret listener added in the
	 * constructor hides it whenever the caret moves.
	 */
	public LightweightHint hint;
	/**
	 * Parsed model of the file, taken from propertiesFileDocument; every caret-based lookup in
	 * this class goes through it.
	 */
	public PropertiesFile propertiesFile;
	public PropertiesFileDocument propertiesFileDocument;

	/**
	 * Sort kinds for getRangeHighlighters; any value other than SORT_LAYERS sorts by start offset.
	 */
	public static int SORT_LAYERS = 0;
	public static int SORT_OFFSET = 1;

	private Document document;
	private Editor editor;
	private ErrorStripeRendererImpl errorStripeRenderer;
	private Project myProject;
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private VirtualFile file;

	/**
	 * True between the first edit and the next save; its changes are reported as the "modified"
	 * property.
	 */
	private boolean modified;

	public PropertiesFileEditorItem(VirtualFile file, Project project) {
		myProject = project;
		this.file = file;
		modified = false;

		EditorFactory editorFactory = EditorFactory.getInstance();
		// The document comes from the project-wide manager, so other code may hold the same
		// instance. The listener added next is removed in disposeEditor.
		propertiesFileDocument = PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument(file);
		propertiesFileDocument.addPropertiesFileDocumentListener(this);

		propertiesFile = propertiesFileDocument.getPropertiesFile();
		document = propertiesFileDocument.getDocument();
		editor = editorFactory.createEditor(document, myProject);
		// Stores this item on the editor so code that holds only the Editor can get back to it.
		editor.putUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY, this);
		errorStripeRenderer = new ErrorStripeRendererImpl(myProject);
		// The error stripe sits on the right side of the editor component. It needs the editor set
		// at the end of this constructor before it can show marks.
		this.editor.getComponent().add(errorStripeRenderer, "East");

		editor.getSettings().setWhitespacesShown(true);
		editor.getSettings().setFoldingOutlineShown(false);
		editor.getSettings().setLineMarkerAreaShown(true);

		editor.addEditorMouseListener(new MyEditorPopupHandler(this));
		editor.addEditorMouseMotionListener(new MyEditorMouseMotionAdapter(this));
		// Any caret move dismisses an open description hint, so a hint never stays after the caret
		// has left its element.
		editor.getCaretModel().addCaretListener(new CaretListener() {
			public void caretPositionChanged(CaretEvent e) {
				if (hint != null && hint.isVisible()) {
					hint.hide();
				}
			}
		});
		editor.getCaretModel().addCaretListener(new MyCaretListener(myProject));
		errorStripeRenderer.setEditor(editor);
	}

	public Editor getEditor() {
		return editor;
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Fires the change only on the first edit after a load or save, so listeners see one
	 * false-to-true event rather than one per keystroke. The error stripe is marked as analysing
	 * until documentParsed clears the flag.
	 */
	public void documentModified(PropertiesFileDocumentEvent e) {
		if (modified == false) {
			modified = true;
			listeners.firePropertyChange("modified", false, true);
		}
		if (!errorStripeRenderer.isAnalysisStarted()) {
			errorStripeRenderer.setAnalysisStarted(true);
			errorStripeRenderer.repaint();
		}
	}

	public void documentParsed(PropertiesFileDocumentEvent e) {
		errorStripeRenderer.setAnalysisStarted(false);
		errorStripeRenderer.repaint();
	}

	/**
	 * Resets the flag and reports true-to-false. PropertyChangeSupport skips an event whose old
	 * and new values are equal, but these fixed arguments differ, so the event is sent on each
	 * save.
	 */
	public void documentSaved(PropertiesFileDocumentEvent e) {
		modified = false;
		listeners.firePropertyChange("modified", true, false);
	}

	/**
	 * Follows a key selected elsewhere only when the auto-scroll setting is on; gotoProperty
	 * itself leaves the caret alone if it is already on that key.
	 */
	public void keyChanged(ResourceKeyChangeEvent e) {
		if (PropertiesFileEditorComponent.getInstance().getSettings().isAutoScrollToSource()) {
			gotoProperty(e.getKeyName());
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null) {
			listeners.addPropertyChangeListener(listener);
		}
	}

	/**
	 * The editor came from EditorFactory and must be released there. Removing the listener stops
	 * the shared document from calling back into this item.
	 */
	public void disposeEditor() {
		if (propertiesFileDocument != null) {
			propertiesFileDocument.removePropertiesFileDocumentListener(this);
		}
		EditorFactory.getInstance().releaseEditor(editor);
	}

	/**
	 * Works only with the caret on a key name. The dialog is prefilled from the component-wide
	 * settings and, on OK, writes its choices back, so the next search starts with them; Cancel
	 * leaves everything unchanged.
	 */
	public void findUsagesOfProperty() {
		PropertyElement nameElement = propertiesFile.findElementAtOffsetOfType(
				editor.getCaretModel().getOffset(),
				PropertyKeyName.class);
		if (nameElement == null) {
			return;
		}
		String keyName = nameElement.getText();
		UsageViewManager usageViewManager = UsageViewManager.getInstance(myProject);
		boolean showAlways = false;
		FindUsagesSettingsDialog dialog = new FindUsagesSettingsDialog(myProject, false, keyName, file.getName());
		dialog.setSettings(PropertiesFileEditorComponent.getInstance().getFindUsagesSettings());
		dialog.show();
		if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
			return;
		}
		PropertiesFileEditorComponent.getInstance().setFindUsagesSettings(dialog.getSettings());
		MyUsageViewManager myUsageViewManager = MyUsageViewManager.getInstance(myProject);
		// The previous usage view is replaced unless the settings ask for a new tab. The new view
		// is remembered below so the next search can close it.
		if (myUsageViewManager.getLastUsageView() != null
				&& !PropertiesFileEditorComponent.getInstance().getFindUsagesSettings().isOpenInNewTab()) {
			usageViewManager.closeContent(myUsageViewManager.getLastUsageView());
		}

		UsageView usageView = usageViewManager.addContent("Usage of \"" + keyName + "\"",
				new PropertyUsageViewDescriptor(myProject, keyName), false, showAlways, false, false, false);
		myUsageViewManager.setLastUsageView(usageView);
	}

	/**
	 * Returns the name of the property item under the caret, or null when no property item covers
	 * the caret offset, for example on a comment or blank line.
	 */
	public String getSelectedPropertyName() {
		int caretOffset = editor.getCaretModel().getOffset();
		PropertyItem selectedPropertyItem = (PropertyItem) propertiesFile.findElementAtOffsetOfType(caretOffset,
				PropertyItem.class);
		String propetyItemName = null;
		if (selectedPropertyItem != null) {
			propetyItemName = selectedPropertyItem.getName();
		}
		return propetyItemName;
	}

	/**
	 * Treats the trimmed key or value text under the caret as a fully qualified class name and
	 * looks it up in project scope only. It then opens that class's file with focus, at the
	 * class's text offset. If no class is found, or the class has no file, the method returns
	 * without doing anything.
	 */
	public void gotoDeclarationInText() {
		PropertyElement currElement;
		currElement = propertiesFile.findElementAtOffsetOfType(editor.getCaretModel().getOffset(),
				new Class[] {
						PropertyKeyName.class,
						PropertyKeyValue.class });

		if (currElement == null) {
			return;
		}
		String className = currElement.getText().trim();
		PsiClass psiClass = PsiManager.getInstance(myProject).findClass(className, GlobalSearchScope.projectScope(myProject));
		if (psiClass == null) {
			return;
		}
		PsiFile psifile = psiClass.getContainingFile();
		if (psifile == null || psifile.getVirtualFile() == null) {
			return;
		}
		OpenFileDescriptor ofd = new OpenFileDescriptor(psifile.getVirtualFile(), psiClass.getTextOffset());
		FileEditorManager.getInstance(myProject).openTextEditor(ofd, true);
	}

	/**
	 * Moves the caret to the nearest error mark that starts after the caret, and wraps to the
	 * first mark when none follows. With marks at 10, 30 and 70 and the caret at 20, the mark at
	 * 30 is stored with distance 10. The mark at 70 gives a larger distance, 50, so the loop stops
	 * and jumps to 30. With the caret at 80 no distance is positive, so the caret wraps to 10.
	 */
	public void gotoNextError() {
		ArrayList rangeHighlighters = getRangeHighlighters(SORT_OFFSET);
		int nextErrorOffset = -1;
		int firstErrorOffset = -1;
		int caretOffset = editor.getCaretModel().getOffset();
		int distance = Integer.MAX_VALUE;
		int newDistance = 0;
		for (int i = 0; i < rangeHighlighters.size(); i++) {
			RangeHighlighter currentErrorHighlighter = (RangeHighlighter) rangeHighlighters.get(i);
			// A mark starting exactly at the caret gives distance 0 and is not taken, so repeated
			// calls move forward instead of staying put.
			if ((newDistance = currentErrorHighlighter.getStartOffset() - caretOffset) > 0) {
				if (distance < newDistance) {
					// return the previously found nearest error
					navigateToOffset(nextErrorOffset);
					return;
				} else {
					nextErrorOffset = currentErrorHighlighter.getStartOffset();
					distance = newDistance;
				}
			}
			if (i == 0) {
				firstErrorOffset = currentErrorHighlighter.getStartOffset();
			}
		}
		if (nextErrorOffset >= 0) {
			navigateToOffset(nextErrorOffset);
			return;
		} else {
			if (firstErrorOffset >= 0) {
				navigateToOffset(firstErrorOffset);
				return;
			}
		}
	}

	/**
	 * Collects only highlighters that draw a full mark on the error stripe, skipping those without
	 * a stripe colour and thin marks. It then sorts them by layer or by start offset. A null
	 * markup model yields an empty list.
	 */
	public ArrayList getRangeHighlighters(int sortKind) {
		ArrayList highlighters = new ArrayList();
		MarkupModel markupModel = document.getMarkupModel(myProject);
		if (markupModel != null) {
			RangeHighlighter allHighlighters[] = markupModel.getAllHighlighters();
			for (int i = 0; i < allHighlighters.length; i++) {
				if (allHighlighters[i].getErrorStripeMarkColor() != null
						&& !allHighlighters[i].isThinErrorStripeMark()) {
					highlighters.add(allHighlighters[i]);
				}
			}

		}
		if (sortKind == SORT_LAYERS) {
			Collections.sort(highlighters, new Comparator() {

				public int compare(Object o1, Object o2) {
					RangeHighlighter highlighter1 = (RangeHighlighter) o1;
					RangeHighlighter highlighter2 = (RangeHighlighter) o2;
					return highlighter1.getLayer() - highlighter2.getLayer();
				}

			});
		} else {
			Collections.sort(highlighters, new Comparator() {

				public int compare(Object o1, Object o2) {
					RangeHighlighter highlighter1 = (RangeHighlighter) o1;
					RangeHighlighter highlighter2 = (RangeHighlighter) o2;
					return highlighter1.getStartOffset() - highlighter2.getStartOffset();
				}

			});
		}
		return highlighters;
	}

	/**
	 * Shared by the error and property navigation methods: moves the caret there and scrolls just
	 * enough to make it visible.
	 */
	private void navigateToOffset(int offset) {
		editor.getCaretModel().moveToOffset(offset);
		editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
	}

	/**
	 * Moves to the next property item after the caret, skipping comments and blank lines; it does
	 * not wrap around to the start.
	 */
	public void gotoNextProperty() {
		List children = propertiesFile.getChildren();
		int caretOffset = editor.getCaretModel().getOffset();
		int currentElementIndex = propertiesFile.findChildIndexAt(caretOffset);
		// A caret on the last child does nothing.
		if (currentElementIndex < 0 || currentElementIndex >= children.size() - 1) {
			return;
		}
		// The first item that starts after the caret, whether the caret is on an item, a comment or a blank line
		for (int i = currentElementIndex + 1; i < children.size(); i++) {
			PropertyElement element = (PropertyElement) children.get(i);
			if (element instanceof PropertyItem && element.getTextOffset() > caretOffset) {
				navigateToOffset(element.getTextOffset());
				return;
			}
		}
	}

	/**
	 * Works like gotoNextError in the other direction, over marks sorted by start offset. With
	 * marks at 10, 30 and 70 and the caret at 50, the marks at 10 and 30 are stored in turn. The
	 * first mark at or after the caret, 70, then triggers the jump to 30. When every mark lies
	 * before the caret, the loop ends and the last mark, which is the nearest one, is used; when
	 * none lies before it, the same branch wraps to the last mark.
	 */
	public void gotoPreviousError() {
		ArrayList rangeHighlighters = getRangeHighlighters(SORT_OFFSET);
		int currentErrorOffset = -1;
		int nextErrorOffset = -1;
		int lastErrorOffset = -1;
		int caretOffset = editor.getCaretModel().getOffset();
		int distance = Integer.MIN_VALUE;
		int newDistance = 0;
		for (int i = 0; i < rangeHighlighters.size(); i++) {
			RangeHighlighter currentErrorHighlighter = (RangeHighlighter) rangeHighlighters.get(i);
			if ((newDistance = currentErrorHighlighter.getStartOffset() - caretOffset) < 0) {
				if (distance > newDistance) {
					// return the previously found nearest error
					navigateToOffset(nextErrorOffset);
					return;
				} else {
					nextErrorOffset = currentErrorHighlighter.getStartOffset();
					distance = newDistance;
				}
			} else {
				// A mark at the caret counts as following it, so it is never chosen as the
				// previous error.
				if ((currentErrorOffset = nextErrorOffset) >= 0) {
					navigateToOffset(currentErrorOffset);
					return;
				}
			}
			if (i == rangeHighlighters.size() - 1) {
				lastErrorOffset = currentErrorHighlighter.getStartOffset();
			}
		}
		if (lastErrorOffset >= 0) {
			navigateToOffset(lastErrorOffset);
			return;
		}
	}

	/**
	 * Finds the element under the caret in the child list and walks backwards to the nearest
	 * property item. On the first child, indexOf gives 0; for an element not in the list it gives
	 * -1. Either way nothing happens.
	 */
	public void gotoPreviousProperty() {
		int currentElementIndex;
		List children = propertiesFile.getChildren();
		int caretOffset = editor.getCaretModel().getOffset();
		PropertyElement currentElement = propertiesFile.findElementAt(caretOffset);
		currentElementIndex = children.indexOf(currentElement);
		if (currentElementIndex <= 0 || currentElementIndex >= children.size()) {
			return;
		}
		// currElementIndex-1 is the previous Line
		for (int i = currentElementIndex - 1; i >= 0; i--) {
			PropertyElement element = (PropertyElement) children.get(i);
			if (element instanceof PropertyItem) {
				navigateToOffset(element.getTextOffset());
				return;
			}
		}
	}

	/**
	 * Skips the move when the caret already sits on a property with that name, so repeated
	 * key-change events do not reset the caret within the line. Otherwise it puts the caret at the
	 * found item's start, scrolls it into view and drops any selection; an unknown name does
	 * nothing.
	 */
	public void gotoProperty(String propertyName) {
		String currentProperty = getSelectedPropertyName();
		if (currentProperty == null || (currentProperty != null && !currentProperty.equals(propertyName))) {
			PropertyElement propertyInTheFile = propertiesFile.findPropertyItemWithName(propertyName);
			if (propertyInTheFile != null) {
				int offset = propertyInTheFile.getTextOffset();
				editor.getCaretModel().moveToLogicalPosition(editor.offsetToLogicalPosition(offset));
				editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
				editor.getSelectionModel().removeSelection();
			}
		}
	}

	/**
	 * True when the file model reports a problem element at the caret offset; showErrorDescription
	 * uses the same lookup.
	 */
	public boolean isPlacedOnError() {
		PropertyElement errorElement = propertiesFile.findProblemAtOffset(editor.getCaretModel().getOffset());
		if (errorElement != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPlacedOnPropertyName() {
		PropertyElement nameElem = propertiesFile.findElementAtOffsetOfType(
				editor.getCaretModel().getOffset(),
				PropertyKeyName.class);
		if (nameElem != null) {
			return true;
		}
		return false;
	}

	public boolean isPlacedOnProperty() {
		PropertyElement propertyElement = propertiesFile.findElementAtOffsetOfType(
				editor.getCaretModel().getOffset(),
				PropertyItem.class);
		if (propertyElement != null) {
			return true;
		}
		return false;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null) {
			listeners.removePropertyChangeListener(listener);
		}
	}

	public void showErrorDescription() {
		PropertyElement errorElement = propertiesFile.findProblemAtOffset(editor.getCaretModel().getOffset());
		if (errorElement != null) {
			showDescriptionHintForElement(errorElement, editor.getContentComponent());
		}
	}

	/**
	 * Uses the element's own description and falls back to the inspection manager's problem text.
	 * With no text, no hint is made and the current hint field is returned, which may be null or
	 * an earlier hint.
	 */
	public LightweightHint showDescriptionHintForElement(final PropertyElement elem, Component component) {
		int offset = elem.getTextOffset();
		String desc = elem.getDescription();
		if (desc == null) {
			desc = InspectionManager.getInstance().getProblemDescription(elem);
		}
		if (desc != null && desc.length() > 0) {
			LogicalPosition logicalPosition = editor.offsetToLogicalPosition(offset);
			// The point is converted from the given component's coordinates into the root pane's
			// layered pane, where the hint is shown.
			final JLayeredPane layeredPane = editor.getComponent().getRootPane().getLayeredPane();
			Point point = SwingUtilities.convertPoint(component, editor.logicalPositionToXY(logicalPosition),
					layeredPane);
			JLabel descriptionLabel = new JLabel(desc);

			// Keeps the label inside the pane. With a pane 800 wide, a 300-wide label at x 600
			// would end at 900, so it is moved to 800 - 300 - 20 = 480.
			if (point.x + descriptionLabel.getPreferredSize().width >= layeredPane.getWidth()) {
				point.x = layeredPane.getWidth() - descriptionLabel.getPreferredSize().width - 20;
			}
			// Moves the hint down from the top of the element's line by the label height plus 7
			// pixels.
			point.y = point.y + 7 + descriptionLabel.getPreferredSize().height;
			descriptionLabel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
			descriptionLabel.setForeground(Color.black);
			descriptionLabel.setBackground(new Color(255, 255, 240));
			descriptionLabel.setOpaque(true);

			hint = new LightweightHint(descriptionLabel);
			hint.show(layeredPane, point.x, point.y);
		}
		return hint;
	}

	/**
	 * In a value, and not right after the key name, inserts a backslash and newline, the
	 * properties-file continuation that keeps the text in the same value, and moves past both
	 * characters. Anywhere else it inserts a plain newline.
	 */
	public void splitLineAtCaret() {
		final int currentOffset = editor.getCaretModel().getOffset();
		final boolean[] placedOnPropertyValue = { true };
		if (propertiesFile.findElementAtOffsetOfType(currentOffset,
				PropertyKeyValue.class) == null
				|| propertiesFile
						.findElementAtOffsetOfType(currentOffset - 1,
								PropertyKeyName.class) != null) {
			placedOnPropertyValue[0] = false;
		}

		// Document changes need a write action, and the command makes the insertion a single named
		// undo step.
		ApplicationManager.getApplication().runWriteAction(new Runnable() {
			public void run() {
				CommandProcessor.getInstance().executeCommand(myProject, new Runnable() {
					public void run() {
						if (placedOnPropertyValue[0]) {
							document.insertString(currentOffset, "\\\n");
							editor.getCaretModel().moveToOffset(currentOffset + 2);
						} else {
							document.insertString(currentOffset, "\n");
							editor.getCaretModel().moveToOffset(currentOffset + 1);
						}
					}
				}, "Split property value", null);
			}
		});

	}

	/**
	 * Toggles a leading # on every line touched by the selection, or on the caret line when
	 * nothing is selected. Lines are uncommented only when all of them start with #. If even one
	 * line lacks it, every line gets a # added, including lines that are already commented.
	 */
	public void toggleLineComment() {
		int start;
		int end;
		final int startOffsets[];
		final boolean[] allComments = { true };
		if (editor.getSelectionModel().hasSelection()) {
			start = editor.getSelectionModel().getSelectionStart();
			end = editor.getSelectionModel().getSelectionEnd();
		} else {
			start = editor.getCaretModel().getOffset();
			end = start;
		}
		int startLine = editor.offsetToLogicalPosition(start).line;
		int endLine = editor.offsetToLogicalPosition(end).line;

		// One start offset per touched line, recorded before any edit because the edits shift the
		// text.
		startOffsets = new int[endLine - startLine + 1];

		for (int i = startLine; i <= endLine; i++) {
			int lineStartOffset = document.getLineStartOffset(i);
			// Once one line fails the check, the remaining lines are not tested, but their offsets
			// are still recorded.
			if (allComments[0]) {
				// an empty last line has no first character
				char firstSymbol = lineStartOffset < document.getTextLength()
						? document.getText().charAt(lineStartOffset) : 0;
				if (firstSymbol != '#') {
					allComments[0] = false;
				}
			}
			startOffsets[i - startLine] = lineStartOffset;
		}

		ApplicationManager.getApplication().runWriteAction(new Runnable() {
			public void run() {
				CommandProcessor.getInstance().executeCommand(myProject, new Runnable() {
					public void run() {
						if (allComments[0]) {
							for (int i = 0; i < startOffsets.length; i++) {
								int lineStartOffset = startOffsets[i];
								// Each earlier deletion shifts the later lines back by one, so the
								// recorded offset is reduced by i: lines starting at 0, 10 and 20
								// lose characters at 0, 9 and 18.
								document.deleteString(lineStartOffset - i, (lineStartOffset + 1) - i);
							}
						} else {
							for (int i = 0; i < startOffsets.length; i++) {
								int lineStartOffset = startOffsets[i];
								// Each insertion pushes the later lines on by one, so lines
								// starting at 0, 10 and 20 get # at 0, 11 and 22.
								document.insertString(lineStartOffset + i, "#");
							}
						}
					}
				}, "Comment by line comment", null);
			}
		});
	}

	public VirtualFile getVirtualFile() {
		return file;
	}

}
