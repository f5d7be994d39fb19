/*
 * Finds occurrences of a property name across the project and returns them as UsageInfo entries.
 * execute first calls getSearchTargets, which refills classes and nonJavaFileList from the shared
 * FindUsagesSettings. It then scans each Java class for the name as a quoted string literal. Each
 * non-Java file is scanned by its kind: key positions in .properties files, every match in other
 * text files, "${name}" in Ant build files, and whole-token matches in other XML. One progress
 * indicator covers both phases, with classes counted first.
 */
package com.elvoNor.propedit.findUsages;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.FileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlToken;
import com.intellij.usageView.FindUsagesCommand;
import com.intellij.usageView.UsageInfo;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.wrapped.WrappedProgressIndicator;

import java.util.ArrayList;

/**
 * Property usage find command
 * Looking for property usages
 */
public class PropertyFindUsagesCommand implements FindUsagesCommand {
    private static Logger log = Logger.getInstance(PropertyFindUsagesCommand.class.getName());
    /**
     * A .properties match counts as a key only if the next character is one of these: space, tab,
     * line breaks, form feed, ':' or '='.
     */
    private static final String whiteSpaceChars = " \t\r\n\f:=";
    private String propertyName;
    protected Project myProject;

    /**
     * Both targets are rebuilt by getSearchTargets on every execute; nonJavaFileList holds PsiFile
     * objects.
     */
    protected PsiElement[] classes = null;
    protected ArrayList nonJavaFileList = new ArrayList();

    public PropertyFindUsagesCommand(Project project, String propertyName) {
        this.propertyName = propertyName;
        myProject = project;
    }

    public UsageInfo[] execute(final PsiElement[] elementsToSearch) {
        UsageInfo[] result = new UsageInfo[0];
        ArrayList usages = new ArrayList();

        final WrappedProgressIndicator progress = new WrappedProgressIndicator();

        FindUsagesSettings mySettings = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();
        // Must run before the scans, because they read classes and nonJavaFileList.
        getSearchTargets();

        if (mySettings.isJavaClassesEnabled()) {
            String normalText;
            for (int index = 0; index < classes.length; index++) {
                // The fraction is the index over all targets; with 3 classes and 2 files, class
                // index 2 gives 2 / 5 = 0.4.
                progress.setFraction((1.0 / (nonJavaFileList.size() + classes.length)) * index);
                PsiElement aClass = classes[index];
                progress.setText("Searching for usages of \"" + propertyName + "\" in class " + ((PsiClass) aClass).getName());
                //search inside file
                normalText = "";
                try {
                    // If getText throws, normalText stays empty and the error is logged, so the
                    // class is skipped.
                    normalText = aClass.getText();
                } catch (Exception exp) {
                    log.error(((PsiClass) aClass).getName(), exp);
                }
                int currentLength = 0;
                int position = 0;
                // Each pass cuts the text just after the match start and adds the cut length to
                // currentLength, so position + currentLength is always the offset in the full
                // text. For "a.b" in "x a.b y a.b", the first hit is at 2; the rest ".b y a.b" has
                // a hit at 5, plus 3 gives 8.
                while ((position = normalText.indexOf(propertyName)) >= 0) {
                    PsiElement usageElement = aClass.findElementAt(position + currentLength);
                    // The leaf at the match is the whole literal token, so this keeps only string
                    // literals that are exactly the name; matches inside identifiers or longer
                    // strings are dropped.
                    if (usageElement.getText().equals("\"" + propertyName + "\"")) {
                        usages.add(new UsageInfo(usageElement));
                    }
                    normalText = normalText.substring(position + 1);
                    currentLength = currentLength + position + 1;
                }
            }
        }

        if (mySettings.isAntScriptsEnabled() || mySettings.isXmlFilesEnabled() || mySettings.isPropertyFilesEnabled() || mySettings.isJspFilesEnabled()) {
            for (int index = 0; index < nonJavaFileList.size(); index++) {
                PsiFile file = (PsiFile) nonJavaFileList.get(index);

                // File progress continues after the classes, shifting the index by classes.length.
                progress.setFraction((1.0 / (nonJavaFileList.size() + classes.length)) * (index + classes.length));
                progress.setText("Searching for usages of \"" + propertyName + "\" in non-java file " + file.getName());

                String fileText = file.getText();
                int currentLength = 0;

                int position = 0;
                while ((position = fileText.indexOf(propertyName)) >= 0) {
                    //plain text and JSP files
                    if (!mySettings.isAntScriptsEnabled() && !mySettings.isXmlFilesEnabled() || !(file instanceof XmlFile)) {

                        //-------------------------Find in properties files--------------------
                        if (mySettings.isPropertyFilesEnabled() && "properties".equals(file.getVirtualFile().getExtension())) {

                            // In a .properties file, a match counts only as a key. It must start
                            // at a line start or at offset 0 of the text, and be followed by a character
                            // from whiteSpaceChars or by the end of the text.
                            if ((position > 0 && fileText.charAt(position - 1) == '\n' || currentLength + position == 0) && (position + propertyName.length() < fileText.length() && whiteSpaceChars.indexOf(fileText.charAt(position + propertyName.length())) >= 0 || position + propertyName.length() == fileText.length())) {

                                // Offsets are absolute in the file, and the final true marks a
                                // non-code usage.
                                usages.add(new UsageInfo(file, currentLength + position, currentLength + position + propertyName.length(), true));
                            }
                        } else if (mySettings.isJspFilesEnabled()) {

                            usages.add(new UsageInfo(file, currentLength + position, currentLength + position + propertyName.length(), true));
                        }
                    } else {
                        // The leaf at the match decides the XML case; the next line moves the
                        // search past that token.
                        PsiElement usageElement = file.findElementAt(position + currentLength);
                        //skip to the end of the found token
                        position = usageElement.getTextOffset() + usageElement.getTextLength() - currentLength;

                        if (usageElement instanceof XmlToken) {
                            XmlToken xmlToken = (XmlToken) usageElement;
                            if (mySettings.isAntScriptsEnabled() && xmlToken.isInAntBuildFile()) {
                                int val = -1;
                                // val starts at -1, so the first search begins at 0. Each hit
                                // range is relative to the token and spans "${", the name and "}";
                                // for "dir", "${dir}" has length 3 + 3 = 6.
                                while ((val = xmlToken.getText().indexOf("${" + propertyName + "}", val + 1)) >= 0) {

                                    usages.add(new UsageInfo(xmlToken, val, val + propertyName.length() + 3, true));
                                }
                            } else if (mySettings.isXmlFilesEnabled() && (xmlToken.getText().equals("\"" + propertyName + "\"") || xmlToken.getText().equals(propertyName))) {

                                usages.add(new UsageInfo(xmlToken, true));
                            }
                        }
                    }
                    fileText = fileText.substring(position + 1);
                    currentLength = currentLength + position + 1;
                }
            }
        }

        // Copies the untyped list into a typed array; it is empty when nothing matched or every
        // flag is off.
        result = new UsageInfo[usages.size()];
        for (int counter = 0; counter < usages.size(); counter++) {
            result[counter] = (UsageInfo) usages.get(counter);
        }
        return result;
    }

    /**
     * Resets classes and nonJavaFileList on every call. Java classes come from project scope only.
     */
    protected FindUsagesSettings getSearchTargets() {
        FindUsagesSettings mySettings = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();

        PsiSearchHelper mySearchHelper;

        mySearchHelper = PsiManager.getInstance(myProject).getSearchHelper();
        classes = new PsiElement[0];
        nonJavaFileList.clear();

        if (mySettings.isJavaClassesEnabled()) {
// Java classes - collecting
            PsiElementProcessor.CollectElements searchtask = new PsiElementProcessor.CollectElements();

            // Every class in project scope is gathered into the processor; library classes are
            // outside this scope.
            mySearchHelper.processAllClasses(searchtask, GlobalSearchScope.projectScope(myProject));
            classes = searchtask.toArray();
        }

//nonJava files
        if (mySettings.isAntScriptsEnabled() || mySettings.isXmlFilesEnabled() || mySettings.isPropertyFilesEnabled() || mySettings.isJspFilesEnabled()) {
            FileIndex fileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
            // Returning true from processFile keeps the iteration going over all content files.
            fileIndex.iterateContent(new ContentIterator() {
                public boolean processFile(VirtualFile virtualFile) {
                    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
                    // JSP files are added whatever the JSP flag says, and .properties files
                    // qualify only as plain-text files. A null PsiFile fails every instanceof and
                    // is skipped.
                    if (mySettings.isPropertyFilesEnabled() && (psiFile instanceof PsiPlainTextFile) || ((mySettings.isXmlFilesEnabled() || mySettings.isAntScriptsEnabled()) && psiFile instanceof XmlFile) || psiFile instanceof JspFile) {
                        nonJavaFileList.add(psiFile);
                    }
                    return true;
                }
            });
        }
        // execute ignores this return value and reads the settings itself.
        return mySettings;
    }

    /**
     * The descriptor uses this for its progress dialog title.
     */
    public String getPropertyName() {
        return propertyName;
    }

}
