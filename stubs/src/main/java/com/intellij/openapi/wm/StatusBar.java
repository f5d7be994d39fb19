// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the status bar of a project window.
package com.intellij.openapi.wm;

public interface StatusBar {
    void setInfo(String text);
}
