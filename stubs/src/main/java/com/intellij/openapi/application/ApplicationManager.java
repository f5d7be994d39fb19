// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): gives access to the application singleton.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
    private ApplicationManager() {
    }

    public static Application getApplication() {
        return ApplicationImpl.getInstance();
    }
}
