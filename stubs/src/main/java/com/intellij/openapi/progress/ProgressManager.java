// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): gives the indicator of the running progress (public: read by reflection).
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.ProgressManagerImpl;

public abstract class ProgressManager {
    public static ProgressManager getInstance() {
        return ProgressManagerImpl.getInstance();
    }

    // The indicator of the progress now running, or null.
    public abstract ProgressIndicator getProgressIndicator();
}
