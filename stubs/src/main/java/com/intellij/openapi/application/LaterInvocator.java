// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): runs code later on the event dispatch thread.
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

public class LaterInvocator {
    private LaterInvocator() {
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
