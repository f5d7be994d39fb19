// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a component that creates editors for the files it accepts.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;

public interface FileEditorProvider {
    boolean accept(Project project, VirtualFile file);

    FileEditor createEditor(Project project, VirtualFile file);

    void disposeEditor(FileEditor editor);

    FileEditorState readState(Element sourceElement, Project project, VirtualFile file);

    void writeState(FileEditorState state, Project project, Element targetElement);

    String getEditorTypeId();

    FileEditorPolicy getPolicy();
}
