// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one parsed file per VirtualFile; the short names cache and the
// class search run over the project's content files.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.PsiShortNamesCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsiManagerImpl extends PsiManager implements PsiShortNamesCache, PsiSearchHelper {
    private final Project project;
    private final Map<VirtualFile, PsiFileImpl> files = new HashMap<>();

    public PsiManagerImpl(Project project) {
        this.project = project;
    }

    public PsiShortNamesCache getShortNamesCache() {
        return this;
    }

    public PsiSearchHelper getSearchHelper() {
        return this;
    }

    public synchronized PsiFile findFile(VirtualFile file) {
        if (!(file instanceof VirtualFileImpl) || !((VirtualFileImpl) file).getIoFile().isFile()) {
            return null;
        }
        return files.computeIfAbsent(file, f -> PsiFileImpl.create((VirtualFileImpl) f));
    }

    synchronized List<PsiFileImpl> getLoadedFiles() {
        return new ArrayList<>(files.values());
    }

    private List<PsiFile> projectFiles() {
        List<PsiFile> result = new ArrayList<>();
        ProjectRootManager.getInstance(project).getFileIndex().iterateContent(vf -> {
            PsiFile f = findFile(vf);
            if (f != null) {
                result.add(f);
            }
            return true;
        });
        return result;
    }

    private List<PsiClassImpl> projectClasses() {
        List<PsiClassImpl> result = new ArrayList<>();
        for (PsiFile f : projectFiles()) {
            if (f instanceof PsiFileImpl.Java) {
                result.addAll(((PsiFileImpl) f).snapshot().classes);
            }
        }
        return result;
    }

    public String[] getAllFileNames() {
        Set<String> names = new LinkedHashSet<>();
        for (PsiFile f : projectFiles()) {
            names.add(f.getName());
        }
        return names.toArray(new String[0]);
    }

    public PsiFile[] getFilesByName(String name) {
        List<PsiFile> result = new ArrayList<>();
        for (PsiFile f : projectFiles()) {
            if (f.getName().equals(name)) {
                result.add(f);
            }
        }
        return result.toArray(new PsiFile[0]);
    }

    /**
     * The scope argument is ignored in this stub, so the project's content files are searched for
     * every scope, whereas IntelliJ limits the search to the given scope.
     */
    public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        for (PsiClassImpl c : projectClasses()) {
            if (c.qualifiedName.equals(qualifiedName)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The scope argument is ignored in this stub, so every class of the project's content files
     * reaches the processor, whereas IntelliJ passes only the classes within the scope.
     */
    public boolean processAllClasses(PsiElementProcessor processor, GlobalSearchScope scope) {
        for (PsiClassImpl c : projectClasses()) {
            if (!processor.execute(c)) {
                return false;
            }
        }
        return true;
    }
}
