/*
 * Supplies the usage view for renaming one property: the constructor runs the find-usages search
 * at once, and getUsages returns its results. The search runs synchronously behind a cancellable
 * progress dialog. The view is told that it cannot refresh and that no usage will be changed by
 * it.
 */
package com.elvoNor.propedit.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usageView.UsageViewUtil;
import com.elvoNor.propedit.findUsages.PropertyFindUsagesCommand;

public class PropertyRefactoringUsageViewDescriptor implements UsageViewDescriptor {

  private UsageInfo[] infos;

  private PropertyFindUsagesCommand findCommand;

  private Project myProject;

  public PropertyRefactoringUsageViewDescriptor(Project project, String propertyName) {
    myProject = project;
    findCommand = new PropertyFindUsagesCommand(project, propertyName);
    refresh(new PsiElement[0]);
  }

  /**
   * The given elements are ignored. Results are reset to an empty array first, so if the search
   * never assigns them, getUsages returns an empty result instead of the previous one.
   */
  public void refresh(PsiElement[] elements) {
    infos = new UsageInfo[0];
    Runnable runnable = new Runnable() {
      public void run() {
        infos = findCommand.execute(new PsiElement[0]);
      }
    };
    ApplicationManager.getApplication().runProcessWithProgressSynchronously(
        runnable, "Looking for usages of \"" + findCommand.getPropertyName() + "\"", true, myProject);
  }

  /**
   * Returns no elements; only getUsages carries results.
   */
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

  public boolean canRefresh() {
    return false;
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
