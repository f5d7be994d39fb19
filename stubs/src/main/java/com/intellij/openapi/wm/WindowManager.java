// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): gives each project's status bar.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.WindowManagerImpl;

public abstract class WindowManager {
    public static WindowManager getInstance() {
        return WindowManagerImpl.getInstance();
    }

    public abstract StatusBar getStatusBar(Project project);
}
