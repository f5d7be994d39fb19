/*
 * Renames a property across the project. A dialog asks for the new name and search settings, a
 * preview usage view lists the usages found, and its Rename action rewrites them. Usages are
 * grouped by file, each gets replacement text that fits its file type, and the edits are applied
 * inside a write action. Documents are committed before PSI offsets are read and again after
 * editing, so PSI and text agree.
 */
package com.elvoNor.propedit.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageView;
import com.intellij.usageView.UsageViewManager;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.findUsages.FindUsagesSettings;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.refactoring.rename.ui.RenamePropertyDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class RenamePropertyProcessor {
	private Bundle bundle;
	private String propertyName;
	private Project project;


	private String newName;

	public RenamePropertyProcessor(Bundle bundle, String propertyName, Project project) {
		this.bundle = bundle;
		this.propertyName = propertyName;
		this.project=project;
	}

	/**
	 * The dialog's settings are stored back even when it is cancelled; only OK goes on. Creating
	 * the descriptor runs the search, so the preview opens with results, and nothing is renamed
	 * until the user picks Rename in it.
	 */
	public void rename() {
		UsageViewManager viewManager = UsageViewManager.getInstance(project);
		boolean openInNewTab = false;
		RenamePropertyDialog dialog = new RenamePropertyDialog(project, false,propertyName);
		dialog.setSettings(PropertiesFileEditorComponent.getInstance().getFindUsagesSettings());
		dialog.show();
		PropertiesFileEditorComponent.getInstance().setFindUsagesSettings(dialog.getSettings());
		// A one-element array lets the anonymous runnable read the view that is created later in
		// this method.
		final UsageView[] usageView = new UsageView[1];
		if (dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE) {

			newName = dialog.getNewName();
			final PropertyRefactoringUsageViewDescriptor viewDescriptor =
        new PropertyRefactoringUsageViewDescriptor(project , propertyName);
			usageView[0] = viewManager.addContent("Rename of \"" + propertyName + "\" preview",
			                                      viewDescriptor,
			                                      false,
			                                      openInNewTab,
			                                      false,
			                                      false,
			                                      false);

			 Runnable refactoringRunnable = new Runnable() {
				public void run() {
					ApplicationManager.getApplication().runWriteAction(new Runnable() {
						public void run() {
              doRefactoring(viewDescriptor.getUsages(),usageView[0]);
            }
          });
			}
      };


		
			usageView[0].addDoProcessAction(0, refactoringRunnable, "Rename property", null, "&Rename");
		}

	}

  private void doRefactoring(UsageInfo[] usages, UsageView view) {
	  PsiDocumentManager.getInstance(project).commitAllDocuments();

	  // Maps each PsiFile to its UsageOffset list; a file gets an entry, and is committed later,
	  // even if none of its usages is accepted.
	  HashMap filesToOffsetsMap = new HashMap();
	  for (int i = 0; i < usages.length; i++) {
		  UsageInfo usageInfo=usages[i];
		  final PsiElement element = usageInfo.getElement();
		  // Null, invalid and user-excluded usages are skipped.
		  if(element==null||!element.isValid()||view.isExcluded(usageInfo)) continue;
		  final PsiFile containingFile = element.getContainingFile();
		  // Usage offsets are relative to the element: an element starting at 120 with a usage
		  // range of 5 to 12 gives startOffset 125 and endOffset 132.
		  int offset=element.getTextRange().getStartOffset()+usageInfo.startOffset;
		  ArrayList list = (ArrayList) filesToOffsetsMap.get(containingFile);
			if (list == null) {
				list = new ArrayList();
			  filesToOffsetsMap.put(containingFile, list);
			}

			String newText = newName;
			int startOffset = offset;
			int endOffset = offset + usageInfo.endOffset-usageInfo.startOffset;
			boolean accepted=false;
			// Java files get the new name in double quotes and Ant build XML elements get it as
			// ${name}. Other XML elements, plain text files under the property-files setting and
			// JSP files get it bare. Each applies only if its setting is enabled; usages in any
			// other file, or with the setting off, are left unchanged.
			FindUsagesSettings findUsagesSettings=PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();
			if(containingFile instanceof PsiJavaFile&&findUsagesSettings.isJavaClassesEnabled()){
				newText="\"" +newName+  "\"";
				accepted=true;
			}
			if(containingFile instanceof XmlFile&&element instanceof XmlElement&&((XmlElement)element).isInAntBuildFile()&&findUsagesSettings.isAntScriptsEnabled()){
				newText="${" +newName+  "}";
				accepted=true;
			}
			if(!accepted&&containingFile instanceof XmlFile&&(element instanceof XmlElement)&&findUsagesSettings.isXmlFilesEnabled()){
				accepted=true;
			}
		  if(!accepted&&containingFile instanceof PsiPlainTextFile&&findUsagesSettings.isPropertyFilesEnabled()){
			  accepted=true;
		  }
			if(!accepted&&containingFile instanceof JspFile&&findUsagesSettings.isJspFilesEnabled()){
				accepted=true;
			}
			

		 if(accepted) {
			 list.add(new UsageOffset(startOffset, endOffset, newText));
		 }
    }
		Iterator iter=filesToOffsetsMap.keySet().iterator();
		while(iter.hasNext()){
			PsiFile file = (PsiFile) iter.next();
			Document editorDocument = PsiDocumentManager.getInstance(project).getDocument(file);
			ArrayList list = (ArrayList) filesToOffsetsMap.get(file);
			UsageOffset[] usageOffsets = (UsageOffset[]) list.toArray(new UsageOffset[list.size()]);
			// Sorting by start offset lets the reverse loop edit the highest offsets first.
			Arrays.sort(usageOffsets);
			// replace from the end so that earlier offsets stay valid
			for (int i = usageOffsets.length - 1; i >= 0; i--) {
				final UsageOffset usageOffset = usageOffsets[i];
				editorDocument.replaceString(usageOffset.startOffset, usageOffset.endOffset, usageOffset.newText);
			}
			// Committing each edited document keeps PSI in step before the next file is handled.
			PsiDocumentManager.getInstance(project).commitDocument(editorDocument);

		}
		PsiDocumentManager.getInstance(project).commitAllDocuments();
	}


	/**
	 * Orders replacements ascending by start offset; equal starts have no defined order between
	 * them.
	 */
	private static class UsageOffset implements Comparable{
		int startOffset;
		int endOffset;
		String newText;

    public int compareTo(Object o) {
      return startOffset - ((UsageOffset)o).startOffset;
    }

    public UsageOffset(int startOffset, int endOffset, String newText) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.newText = newText;
		}
	}
}
