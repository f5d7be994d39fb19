// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a project rooted at a folder on disk.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;

public class ProjectImpl implements Project {
    private final File baseDir;

    public ProjectImpl(File baseDir) {
        File dir = baseDir.getAbsoluteFile();
        try {
            dir = dir.getCanonicalFile();
        } catch (IOException ignored) {
        }
        this.baseDir = dir;
    }

    public File getBaseDir() {
        return baseDir;
    }

    public String toString() {
        return baseDir.getName();
    }
}
