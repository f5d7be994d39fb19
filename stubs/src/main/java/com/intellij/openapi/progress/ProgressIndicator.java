// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a progress indicator; this base one shows nothing.
package com.intellij.openapi.progress;

public class ProgressIndicator {
    public void setText(String text) {
    }

    // fraction: 0..1
    public void setFraction(double fraction) {
    }
}
