// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an editor shown in a tab of the file editor manager.
package com.intellij.openapi.fileEditor;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface FileEditor {
    JComponent getComponent();

    JComponent getPreferredFocusedComponent();

    String getName();

    FileEditorState getState(FileEditorStateLevel level);

    void setState(FileEditorState state);

    boolean isModified();

    boolean isValid();

    void selectNotify();

    void deselectNotify();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
