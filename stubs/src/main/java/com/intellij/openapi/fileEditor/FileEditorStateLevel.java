// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): how much state the host asks a file editor for.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
    FULL
}
