// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): usage view texts.
package com.intellij.usageView;

public class UsageViewUtil {
    private UsageViewUtil() {
    }

    public static String getUsageCountInfo(int usagesCount, int filesCount, String referenceWord) {
        return usagesCount + " " + referenceWord + (usagesCount == 1 ? "" : "s")
                + " in " + filesCount + " file" + (filesCount == 1 ? "" : "s");
    }
}
