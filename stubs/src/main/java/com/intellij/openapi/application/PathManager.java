// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): config and lib folders of the host (a sandbox).
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
    private PathManager() {
    }

    public static String getConfigPath() {
        return dir("idea.config.path", "config");
    }

    public static String getLibPath() {
        return dir("idea.lib.path", "lib");
    }

    private static String dir(String property, String name) {
        String path = System.getProperty(property,
                System.getProperty("user.home") + File.separator + ".propedit-host" + File.separator + name);
        new File(path).mkdirs();
        return path;
    }
}
