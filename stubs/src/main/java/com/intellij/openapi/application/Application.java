// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the application (components, write actions, progress).
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;

public interface Application {
    Object getComponent(Class c);

    void runWriteAction(Runnable action);

    boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project);
}
