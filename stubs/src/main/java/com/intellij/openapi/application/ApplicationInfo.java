// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): build information of the running host.
package com.intellij.openapi.application;

public abstract class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo() {
        public String getBuildNumber() {
            return "3000";
        }
    };

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    // A plain integer: callers parse it, and above 2000 means the openapi.* package layout.
    public abstract String getBuildNumber();
}
