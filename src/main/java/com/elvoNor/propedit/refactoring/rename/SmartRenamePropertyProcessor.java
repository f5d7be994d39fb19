/*
 * Renames a chosen group of property keys that share a prefix, together with their usages in other
 * files. rename() shows SmartRenamePropertyDialog and stores its search settings back on
 * PropertiesFileEditorComponent. On OK it opens a preview usage view, and the view's Rename action
 * later runs doRefactoring inside a write action. doRefactoring groups the non-excluded usages by
 * file and decides, by file kind and settings, whether to replace each range and with what leading
 * text. It then rewrites each file's document from the last range to the first. rename() sets the
 * newName field that doRefactoring reads, so it must run first.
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
import com.elvoNor.propedit.refactoring.rename.ui.SmartRenamePropertyDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SmartRenamePropertyProcessor {

    private Bundle bundle;
    private String propertyName;
    /**
     * New prefix typed in the dialog; stays null until rename() sees an OK exit, and doRefactoring
     * writes it into every accepted range.
     */
    private String newName;
    private Project project;

    public SmartRenamePropertyProcessor(Bundle bundle, String propertyName, Project project) {
        this.bundle = bundle;
        this.propertyName = propertyName;
        this.project = project;
    }

    public void rename() {
        UsageViewManager viewManager = UsageViewManager.getInstance(project);

        boolean toOpenInNewTab = false;

        final SmartRenamePropertyDialog
                dialog = new SmartRenamePropertyDialog(project, false,
                propertyName, bundle);
        dialog.setSettings(PropertiesFileEditorComponent.getInstance().getFindUsagesSettings());
        dialog.show();

        // Runs before the exit code is checked, so the component receives the dialog's settings
        // object however the dialog was closed; doRefactoring later reads these stored settings
        // for every usage.
        PropertiesFileEditorComponent.getInstance().setFindUsagesSettings(dialog.getSettings());

        final SmartPropertyRefactoringUsageViewDescriptor viewDescriptor;
        // The final one-element array lets the anonymous Runnable below reach the view created in
        // this method.
        final UsageView[] usageView = new UsageView[1];

        if (dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE) {

            newName = dialog.getNewName();

            viewDescriptor = new SmartPropertyRefactoringUsageViewDescriptor(project, dialog.getOldPrefix(), dialog.getSelectedToRenameProperties());

            String oldPrefix = dialog.getOldPrefix();

            // The preview tab title shows the old prefix with a trailing asterisk, e.g. prefix
            // app. gives Rename of "app.*" preview.
            usageView[0] = viewManager.addContent("Rename of \"" + oldPrefix + "*\" preview", viewDescriptor, false, toOpenInNewTab, false, false, false);

            final Runnable refactoringRunnable = new Runnable() {
                public void run() {
                    // Document edits on the platform must run inside a write action; this runs
                    // when the preview's Rename button is pressed, not when the dialog's OK is.
                    ApplicationManager.getApplication().runWriteAction(new Runnable() {
                        public void run() {
                            doRefactoring(viewDescriptor.getUsages(), usageView[0]);
                        }
                    });
                }

            };
            usageView[0].addDoProcessAction(0, refactoringRunnable, "Rename properties", null, "&Rename");
        }
    }

    private void doRefactoring(UsageInfo[] usageInfos, UsageView usageView) {
        // Committing first makes each PSI element's text range match the document text that
        // replaceString edits below.
        PsiDocumentManager.getInstance(project).commitAllDocuments();

        HashMap<PsiFile, ArrayList<UsageOffset>> filesToOffsetsMap = new HashMap<PsiFile, ArrayList<UsageOffset>> ();

        for (int i = 0; i < usageInfos.length; i++) {

            UsageInfo usage = usageInfos[i];

            PsiElement element = usage.getElement();
            if (element != null && element.isValid() && !usageView.isExcluded(usage)) {
                PsiFile file = element.getContainingFile();
                // Absolute start in the document: element start plus the usage's start inside the
                // element, e.g. element at 200 with usage range 5..17 gives 205.
                int offset = element.getTextRange().getStartOffset() + usage.startOffset;
                // A file gets its list even when none of its usages qualify, so its document is
                // still committed in the second loop.
                ArrayList<UsageOffset> offsets = filesToOffsetsMap.get(file);
                if (offsets == null) {
                    offsets = new ArrayList<UsageOffset> ();
                    filesToOffsetsMap.put(file, offsets);
                }

                String newText = newName;
                boolean needReplace = false;
                FindUsagesSettings settings = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();

                // Java usages are written with a leading double quote and Ant build-file usages
                // with a leading ${, so those ranges replace that leading text too; other enabled
                // kinds get the bare new name.
                if (file instanceof PsiJavaFile && settings.isJavaClassesEnabled()) {
                    newText = "\"" + newName;
                    needReplace = true;
                }

                if (file instanceof XmlFile && element instanceof XmlElement && ((XmlElement) element).isInAntBuildFile()
                    && settings.isAntScriptsEnabled()) {
                    newText = "${" + newName;
                    needReplace = true;
                }

                // Tried only when no earlier rule matched, so an Ant usage keeps its ${ text; a
                // usage whose file kind is disabled in the settings is dropped.
                if (!needReplace && file instanceof XmlFile && element instanceof XmlElement && settings.isXmlFilesEnabled()) {
                    needReplace = true;
                }
                if (!needReplace && file instanceof PsiPlainTextFile && settings.isPropertyFilesEnabled()) {
                    needReplace = true;
                }
                if (!needReplace && file instanceof JspFile && settings.isJspFilesEnabled()) {
                    needReplace = true;
                }

                if (needReplace) {
                    // End is start plus the usage's length, so the example above gives 205 + (17 -
                    // 5) = 217.
                    offsets.add(new UsageOffset(offset, offset + usage.endOffset - usage.startOffset, newText));
                }
            }
        }

        for (final Iterator iterator = filesToOffsetsMap.keySet().iterator(); iterator.hasNext();) {
            PsiFile file = (PsiFile) iterator.next();
            Document document = PsiDocumentManager.getInstance(project).getDocument(file);
            final ArrayList offsetArray = filesToOffsetsMap.get(file);
            UsageOffset[] usageOffsets = (UsageOffset[]) offsetArray.toArray(new UsageOffset[offsetArray.size()]);
            // Sorted by start offset and applied from the last range back, so each replacement
            // leaves the offsets of the earlier, still pending ranges valid; with ranges at 10 and
            // 40, editing 10 first with longer text would shift the one at 40.
            Arrays.sort(usageOffsets);
            for (int i = usageOffsets.length - 1; i >= 0; i--) {
                UsageOffset offset = usageOffsets[i];
                document.replaceString(offset.startOffset, offset.endOffset, offset.newText);
            }
            // Committing after each file's edits brings that file's PSI in line with the new text.
            PsiDocumentManager.getInstance(project).commitDocument(document);
        }
        PsiDocumentManager.getInstance(project).commitAllDocuments();
    }

    /**
     * Replacement range in absolute document offsets plus the text to write; ordered only by
     * startOffset, so two ranges with the same start compare as equal.
     */
    private static class UsageOffset implements Comparable {
        final int startOffset;
        final int endOffset;
        final String newText;

        public UsageOffset(int startOffset, int endOffset, String newText) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.newText = newText;
        }

        public int compareTo(Object other) {
            return startOffset - ((UsageOffset) other).startOffset;
        }
    }
}
