// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): how a provider's editor relates to the default text editor.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
    HIDE_DEFAULT_EDITOR
}
