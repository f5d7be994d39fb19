// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): holds the indicator of the progress now running.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;

public class ProgressManagerImpl extends ProgressManager {
    private static final ProgressManagerImpl INSTANCE = new ProgressManagerImpl();

    private volatile ProgressIndicator indicator;

    public static ProgressManagerImpl getInstance() {
        return INSTANCE;
    }

    public ProgressIndicator getProgressIndicator() {
        return indicator;
    }

    public void setProgressIndicator(ProgressIndicator indicator) {
        this.indicator = indicator;
    }
}
