// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the intention actions registered for a project.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IntentionManager {
    private static final Map<Project, IntentionManager> INSTANCES = new HashMap<>();

    public static synchronized IntentionManager getInstance(Project project) {
        // One manager per project, kept in a static map that nothing empties; IntelliJ's manager
        // is disposed with its project.
        return INSTANCES.computeIfAbsent(project, p -> new Impl());
    }

    public abstract IntentionAction[] getIntentionActions();

    public abstract void addAction(IntentionAction action);

    private static class Impl extends IntentionManager {
        private final List<IntentionAction> actions = new ArrayList<>();

        public synchronized IntentionAction[] getIntentionActions() {
            return actions.toArray(new IntentionAction[0]);
        }

        public synchronized void addAction(IntentionAction action) {
            actions.add(action);
        }
    }
}
