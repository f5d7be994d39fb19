// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the parsed files and classes of one project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.PsiShortNamesCache;

import java.util.HashMap;
import java.util.Map;

public abstract class PsiManager {
    /**
     * Never removed, unlike the host, where each PsiManager is disposed with its project.
     */
    private static final Map<Project, PsiManager> INSTANCES = new HashMap<>();

    public static synchronized PsiManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, PsiManagerImpl::new);
    }

    public abstract PsiShortNamesCache getShortNamesCache();

    public abstract PsiSearchHelper getSearchHelper();

    public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);

    public abstract PsiFile findFile(VirtualFile file);
}
