/*
 * Remembers, per project, the last UsageView handed to setLastUsageView. Each project's instance
 * is created on first request and kept in a static map keyed by project.
 */
package com.elvoNor.propedit.model;

import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageView;

import java.util.HashMap;

public class MyUsageViewManager {

    static HashMap managers = new HashMap();
    /**
     * Stays null until setLastUsageView is first called.
     */
    UsageView lastUsageView = null;
    Project myProject;

    public static synchronized MyUsageViewManager getInstance(Project project) {
        if (!managers.containsKey(project))
            managers.put(project, new MyUsageViewManager(project));
        return (MyUsageViewManager) managers.get(project);
    }

    private MyUsageViewManager(Project project) {
        myProject = project;
    }

    public synchronized UsageView getLastUsageView() {
        return lastUsageView;
    }

    public void setLastUsageView(UsageView usageView) {
        lastUsageView = usageView;
    }

}
