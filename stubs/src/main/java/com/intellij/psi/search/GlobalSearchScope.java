// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a search scope; only the project scope exists here.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope {
    public static GlobalSearchScope projectScope(Project project) {
        return new GlobalSearchScope() {
        };
    }
}
