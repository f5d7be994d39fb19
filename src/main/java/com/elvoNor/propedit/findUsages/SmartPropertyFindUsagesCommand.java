/*
 * Finds text occurrences of a property name prefix and keeps only those that match one of the
 * selected full property names, returning them as usages for a rename. getSearchTargets fills
 * classes and nonJavaFileList, which are scanned in that order while one progress indicator
 * advances across both lists. Java classes match only whole quoted string literals. XML files
 * match Ant ${name} references or whole token values. Properties files match keys at a line start,
 * and the JSP branch matches any remaining occurrence. All hits are collected into one list and
 * returned as an array.
 */
package com.elvoNor.propedit.findUsages;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlToken;
import com.intellij.usageView.UsageInfo;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.wrapped.WrappedProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class SmartPropertyFindUsagesCommand extends PropertyFindUsagesCommand {
  private static Logger log = Logger.getInstance(SmartPropertyFindUsagesCommand.class.getName());

  /**
   * Characters that may follow a key in a properties file: space, tab, CR, LF, form feed, ':' and
   * '='. A match counts as a key only if one of these comes right after the name.
   */
  private static final String whiteSpaceChars = " \t\r\n\f:=";


  private String propertyNamePrefix;

  /**
   * Full property names as String, each expected to start with the prefix; a hit is kept only if
   * it equals one of them.
   */
  private List selectedToRenameProperties;

  public SmartPropertyFindUsagesCommand(Project project, String propertyPrefix, List selectedToRenameProperties) {
    super(project, propertyPrefix);
    this.selectedToRenameProperties = selectedToRenameProperties;
    this.propertyNamePrefix = propertyPrefix;
  }


  public UsageInfo[] execute(PsiElement[] elements) {
    UsageInfo[] result = new UsageInfo[0];
    ArrayList usages = new ArrayList();
    WrappedProgressIndicator indicator = new WrappedProgressIndicator();
    FindUsagesSettings mySettings = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();

    // заполняет поля classes и nonJavaFileList
    getSearchTargets();
    //Для java-классов
    if (mySettings.isJavaClassesEnabled()) {
      for (int j = 0; j < classes.length; j++) {
        // Classes take the first share of the bar and files the rest; with 2 classes and 3 files,
        // class j=1 sets 1/5*1 = 0.2.
        indicator.setFraction(1.0 / (nonJavaFileList.size() + classes.length) * j);
        PsiElement aClass = classes[j];
        indicator.setText("Searching for usages of \"" + propertyNamePrefix + "*\" in class " + ((PsiClass) aClass).getName());
        String text = "";
        try {
          text = aClass.getText();
        } catch (Exception e) {
          log.error(((PsiClass) aClass).getName(), e);
        }

        int i;
        int prevIndex = 0;
        // text is a shrinking suffix and prevIndex is its start in the class text, so i +
        // prevIndex is the absolute offset; e.g. with matches at 5 and 12, the second is found as
        // i=6 with prevIndex=6.
        while ((i = text.indexOf(propertyNamePrefix)) >= 0) {
          PsiElement psiElement = aClass.findElementAt(i + prevIndex);
          for (int k = 0; k < selectedToRenameProperties.size(); k++) {
            String s = (String) selectedToRenameProperties.get(k);
            // Only a whole string literal counts: element text must be exactly the quoted full
            // name, so a name inside a longer string is skipped.
            if (psiElement.getText().equals("\"" + s + "\"")) {
              // The range covers the opening quote plus the prefix, which is the part a rename
              // replaces.
              usages.add(new UsageInfo(psiElement, 0, ("\"" + propertyNamePrefix).length(), false));
              break;
            }
          }
          // Advancing one character past the match start lets overlapping occurrences still be
          // found.
          text = text.substring(i + 1);
          prevIndex = prevIndex + i + 1;
        }
      }
    }

    //Для не-java файлов
    if (mySettings.isAntScriptsEnabled() || mySettings.isXmlFilesEnabled() || mySettings.isPropertyFilesEnabled() || mySettings.isJspFilesEnabled()) {
      for (int j = 0; j < nonJavaFileList.size(); j++) {
        PsiFile file = (PsiFile) nonJavaFileList.get(j);
        indicator.setFraction(1.0 / (nonJavaFileList.size() + classes.length) * (j + classes.length));
        indicator.setText("Searching for usages of \"" + propertyNamePrefix + "*\" in non-java file " + file.getName());
        String text = file.getText();
        int prevIndex = 0;
        int i;
        while ((i = text.indexOf(propertyNamePrefix)) >= 0) {
          if ((mySettings.isAntScriptsEnabled() || mySettings.isXmlFilesEnabled()) && file instanceof XmlFile) {
            PsiElement psiElement = file.findElementAt(i + prevIndex);
            // i is moved to the end of the token, relative to the current text, so the step below
            // skips the rest of the token; prevIndex 10 with a token at 15 of length 8 gives i=13
            // and the next text starts at 24.
            i = psiElement.getTextOffset() + psiElement.getTextLength() - prevIndex;
            if (psiElement instanceof XmlToken) {
              XmlToken xmlToken = (XmlToken) psiElement;
              if (mySettings.isAntScriptsEnabled() && xmlToken.isInAntBuildFile()) {
              int k = 0;
              int propertyIndexInElement = 0;
              // Collects each ${name} reference in the token, nearest first, and stops when no
              // selected name occurs past the current index.
              while (propertyIndexInElement >= 0) {
                String nearest = null;
                int nearestIndex = -1;
                for (k = 0; k < selectedToRenameProperties.size(); k++) {
                  String s = (String) selectedToRenameProperties.get(k);
                  int index = xmlToken.getText().indexOf("${" + s + "}", propertyIndexInElement);
                  if (index >= 0 && (nearest == null || index < nearestIndex)) {
                    nearest = s;
                    nearestIndex = index;
                  }
                }
                if (nearest == null)
                  break;
                // The range covers "${" plus the prefix, starting where the nearest reference
                // begins in the token.
                usages.add(new UsageInfo(xmlToken, nearestIndex, nearestIndex + ("${" + propertyNamePrefix).length(), true));
                // Resuming after the closing brace keeps the same reference from being counted
                // twice.
                propertyIndexInElement = nearestIndex + ("${" + nearest + "}").length();
              }
              } else if (mySettings.isXmlFilesEnabled()) {
                for (int k=0;k<selectedToRenameProperties.size();k++) {
                  String s = (String) selectedToRenameProperties.get(k);
                  // A token counts when it is the full name, either in quotes or bare.
                  if (xmlToken.getText().equals("\"" + s + "\"")
                      || xmlToken.getText().equals(s)) {
                    usages.add(new UsageInfo(xmlToken, 0, propertyNamePrefix.length(), true));
                    break;
                  }
                }
              }
            }
          } else if (mySettings.isPropertyFilesEnabled() && "properties".equals(file.getVirtualFile().getExtension())) {
            for (int k = 0; k < selectedToRenameProperties.size(); k++) {
              String s = (String) selectedToRenameProperties.get(k);
              // The match must start a line (after '\n' or at absolute offset 0) and the character
              // after the full name must be a separator or the end of the text; startsWith then
              // confirms the name itself.
              if (((i > 0 && text.charAt(i - 1) == '\n') || (prevIndex + i == 0))
                  &&
                  (((i + s.length() < text.length()) && whiteSpaceChars.indexOf(text.charAt(i + s.length())) >= 0) ||
                  (i + s.length() == text.length()))) {
                if (text.substring(i).startsWith(s)) {
                  // Offsets are absolute in the file, got by adding prevIndex, and the range spans
                  // only the prefix.
                  usages.add(new UsageInfo(file, prevIndex + i, prevIndex + i + propertyNamePrefix.length(), true));
                  break;
                }
              }
            }
          } else if (mySettings.isJspFilesEnabled()) {
            for (int k=0;k<selectedToRenameProperties.size();k++) {
              String s = (String) selectedToRenameProperties.get(k);
              if (text.substring(i).startsWith(s)) {
                usages.add(new UsageInfo(file, prevIndex + i, prevIndex + i + propertyNamePrefix.length(), true));
                break;
              }
            }
          }
          text = text.substring(i + 1);
          prevIndex = prevIndex + i + 1;
        }
      }
    }
    result = new UsageInfo[usages.size()];
    for (int i=0;i<usages.size();i++)
      result[i] = (UsageInfo) usages.get(i);
    return result;
  }


  public String getPropertyName() {
    return propertyNamePrefix;
  }
}
