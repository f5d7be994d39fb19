// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): a logger writing to System.err; it never throws.
package com.intellij.openapi.diagnostic;

public abstract class Logger {
    public static Logger getInstance(String category) {
        // The host's Logger writes to the IDE log file; this stub writes no file.
        return new Logger() {
            void log(String level, String message, Throwable t) {
                try {
                    System.err.println("[" + level + "] " + category + ": " + message);
                    if (t != null) {
                        t.printStackTrace();
                    }
                } catch (Throwable ignored) {
                }
            }
        };
    }

    abstract void log(String level, String message, Throwable t);

    public void info(String message) {
        log("INFO", message, null);
    }

    public void error(Throwable t) {
        log("ERROR", String.valueOf(t), t);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }
}
