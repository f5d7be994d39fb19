/*
 * Holds the caret, selection, scroll offset, key delimiter and key tree state that readState and
 * writeState store as XML attributes.
 */
package com.elvoNor.propedit;

import com.intellij.openapi.fileEditor.FileEditorState;
import com.elvoNor.propedit.view.ResourceKeysTreeState;

/**
 * State object for Properties editor.
 */
public class TextEditorState implements FileEditorState {
    public int line;
    public int column;
    public int selectionStart;
    public int selectionEnd;
    public int verticalScrollOffset;
    public String keyPartsDelimiter;
    public ResourceKeysTreeState resourceKeysTreeState;
}
