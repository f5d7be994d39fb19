/*
 * Usage view descriptor for renaming a set of selected properties that share a name prefix. The
 * constructor runs the search synchronously behind a cancellable progress dialog, and getUsages
 * returns the latest results. Unlike the single-property descriptor, it reports that refresh is
 * allowed and reruns the search on refresh.
 */
package com.elvoNor.propedit.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.LaterInvocator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usageView.UsageViewUtil;
import com.elvoNor.propedit.findUsages.SmartPropertyFindUsagesCommand;

import java.util.List;

public class SmartPropertyRefactoringUsageViewDescriptor implements UsageViewDescriptor{

  private UsageInfo[] infos;

  private SmartPropertyFindUsagesCommand findCommand;

  private Project myProject;

  public SmartPropertyRefactoringUsageViewDescriptor(Project project, String propertyNamePrefix, List selectedToRenameProperties) {
    myProject = project;
    findCommand = new SmartPropertyFindUsagesCommand(project, propertyNamePrefix, selectedToRenameProperties);
    executeCommand();
  }

   /**
    * Results are emptied at once and the search is deferred through LaterInvocator.invokeLater, so
    * getUsages returns an empty array until it runs; the given elements are ignored.
    */
   public void refresh(PsiElement[] elements) {
    infos = new UsageInfo[0];
    LaterInvocator.invokeLater(new Runnable() {
     public void run() {
      executeCommand();
     }
   });
  }

  /**
   * Shared by the constructor and the deferred refresh. The results field is assigned only if the
   * runnable completes, so a search that stops earlier leaves the prior value in place.
   */
  private void executeCommand() {
    Runnable runnable = new Runnable() {
      public void run() {
        infos = findCommand.execute(new PsiElement[0]);
      }
    };
    ApplicationManager.getApplication().runProcessWithProgressSynchronously(
        runnable, "Looking for usages of \"" + findCommand.getPropertyName() + "\"", true, myProject);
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
    return false;
  }

  /**
   * Zero usages gives a fixed message; otherwise the count text comes from UsageViewUtil.
   */
  public String getCodeReferencesText(int usagesCount, int filesCount) {
    if (usagesCount == 0) {
      return "No usages found";
    }
    return "Found usages " + UsageViewUtil.getUsageCountInfo(usagesCount, filesCount, "usage");
  }

  public String getCodeReferencesWord() {
    return "usage";
  }
	public String getCommentReferencesText(int usagesCount, int filesCount) {
    return "Probable occurrences found in non-java files " + UsageViewUtil.getUsageCountInfo(usagesCount, filesCount, "occurrence");
  }

  public String getCommentReferencesWord() {
    return "occurrence";
  }

  public boolean isCancelInCommonGroup() {
    return false;
  }

  /**
   * Refresh is allowed because refresh reruns the search later instead of only clearing results.
   */
  public boolean canRefresh() {
    return true;
  }

  public boolean willUsageBeChanged(UsageInfo usageInfo) {
    return false;
  }

  public String getHelpID() {
    return null;
  }

  public boolean canFilterMethods() {
    return true;
  }
}
