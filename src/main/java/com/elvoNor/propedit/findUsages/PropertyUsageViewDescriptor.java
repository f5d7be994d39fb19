/*
 * Gives the IDE usage view the results and labels for a search on one property name. The
 * constructor builds a PropertyFindUsagesCommand and runs it at once under a cancellable progress
 * dialog, storing the found usages in infos. refresh clears infos and queues the same search to
 * run later. getElements returns an empty array, so the view lists only usages.
 */
package com.elvoNor.propedit.findUsages;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.LaterInvocator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usageView.UsageViewUtil;

/**
 * Usage View Descriptor
 * Implements UsageViewDescriptor
 */
public class PropertyUsageViewDescriptor implements UsageViewDescriptor {
    private UsageInfo[] infos;
    private PropertyFindUsagesCommand findCommand;
    private Project myProject;

    public PropertyUsageViewDescriptor(Project myProject, String propertyName) {

        this.myProject = myProject;
        findCommand = new PropertyFindUsagesCommand(myProject, propertyName);
        // The search is synchronous, so getUsages already has results when the constructor
        // returns, unless it was cancelled first, in which case infos is still null.
        executeCommand();
// loading is finished
    }

    private void executeCommand() {
        // The true argument lets the user cancel the search from the progress dialog.
        ApplicationManager.getApplication().runProcessWithProgressSynchronously(
                new Runnable() {
                    public void run() {
                        // An empty element array is passed; the command searches by property name
                        // alone.
                        infos = findCommand.execute(new PsiElement[0]);
                    }
                }, "Looking for usages of \"" + findCommand.getPropertyName() + "\"", true, myProject);
    }

    public void refresh(PsiElement[] elementsToSearch) {
        // infos is emptied at once so the view shows no stale usages until the queued search fills
        // it again; elementsToSearch is ignored.
        infos = new UsageInfo[0];
        LaterInvocator.invokeLater(new Runnable() {
            public void run() {
                executeCommand();
            }
        });
    }

    public PsiElement[] getElements() {
        return new PsiElement[0];
    }

    public UsageInfo[] getUsages() {
        return infos;
    }

    public String getProcessedElementsHeader() {
        return null;
    }

    public boolean isSearchInText() {
        return true;
    }

    public boolean toMarkInvalidOrReadonlyUsages() {
        return true;
    }

    public String getCodeReferencesText(int usagesCount, int filesCount) {
        // Zero usages get their own text; any other count is formatted by UsageViewUtil with the
        // word "usage".
        if (usagesCount == 0) return "No usages found";
        else return "Found usages " + UsageViewUtil.getUsageCountInfo(usagesCount, filesCount, "usage");
    }

    public String getCodeReferencesWord() {
        return "usage";
    }

    public String getCommentReferencesText(int usagesCount, int filesCount) {
        // Heading for the non-code group, counted with the word "occurrence".
        return "Probable occurrences found in non-java files " + UsageViewUtil.getUsageCountInfo(usagesCount, filesCount, "occurrence");
    }

    public String getCommentReferencesWord() {
        return "occurrence";
    }

    public boolean isCancelInCommonGroup() {
        return true;
    }

    public boolean canRefresh() {
        return true;
    }

    public boolean willUsageBeChanged(UsageInfo usageInfo) {
        // False tells the view that no usage is changed; it only lists them.
        return false;
    }

    public String getHelpID() {
        return null;
    }

    public boolean canFilterMethods() {
        return true;
    }
}
