// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the "Usages" window of a project, one tab per usage view.
package com.intellij.usageView;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public abstract class UsageViewManager {
    private static final Map<Project, UsageViewManager> INSTANCES = new HashMap<>();

    public static synchronized UsageViewManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, UsageViewManagerImpl::new);
    }

    public abstract UsageView addContent(String contentName, UsageViewDescriptor descriptor, boolean isReusable,
                                         boolean isOpenInNewTab, boolean isLockable, boolean toSelect,
                                         boolean isShowCancelButton);

    public abstract void closeContent(UsageView usageView);
}
