// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the text of a file; edits notify DocumentListeners.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;

public interface Document {
    String getText();

    int getTextLength();

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    void insertString(int offset, CharSequence s);

    void deleteString(int startOffset, int endOffset);

    void replaceString(int startOffset, int endOffset, CharSequence s);

    MarkupModel getMarkupModel(Project project);

    void addDocumentListener(DocumentListener listener);
}
