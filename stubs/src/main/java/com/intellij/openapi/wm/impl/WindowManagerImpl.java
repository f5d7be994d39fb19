// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one status bar per project.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class WindowManagerImpl extends WindowManager {
    private static final WindowManagerImpl INSTANCE = new WindowManagerImpl();

    private final Map<Project, StatusBarImpl> statusBars = new HashMap<>();

    public static WindowManagerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized StatusBar getStatusBar(Project project) {
        // Never null, even for a project without a frame, unlike the host.
        return statusBars.computeIfAbsent(project, p -> new StatusBarImpl());
    }
}
