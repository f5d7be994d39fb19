// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): runs commands; the host has no undo, so a command just runs.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public abstract class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor() {
        public void executeCommand(Project project, Runnable command, String name, Object groupId) {
            command.run();
        }
    };

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    public abstract void executeCommand(Project project, Runnable command, String name, Object groupId);
}
