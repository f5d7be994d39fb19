// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the project's content roots (its base folder).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.ProjectRootManagerImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class ProjectRootManager {
    private static final Map<Project, ProjectRootManager> INSTANCES = new HashMap<>();

    public static synchronized ProjectRootManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ProjectRootManagerImpl::new);
    }

    public abstract FileIndex getFileIndex();
}
