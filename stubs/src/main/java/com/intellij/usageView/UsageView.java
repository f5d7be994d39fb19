// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one tab of the usage view.
package com.intellij.usageView;

public interface UsageView {
    void addDoProcessAction(int index, Runnable process, String commandName, String checkReadOnlyMessage,
                            String buttonText);

    boolean isExcluded(UsageInfo usage);
}
