// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the application singleton (component registry, progress runs).
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.impl.ProgressManagerImpl;
import com.intellij.openapi.progress.impl.ProgressWindow;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Write actions run at once on the caller's thread with no write lock, unlike IntelliJ, which
 * takes the application write lock and expects the event dispatch thread; components come only
 * from registerComponent.
 */
public class ApplicationImpl implements Application {
    private static final ApplicationImpl INSTANCE = new ApplicationImpl();

    private final Map<Class, Object> components = new HashMap<>();

    public static ApplicationImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void registerComponent(Class c, Object component) {
        components.put(c, component);
    }

    public synchronized Object getComponent(Class c) {
        return components.get(c);
    }

    public void runWriteAction(Runnable action) {
        action.run();
    }

    // On the EDT: runs the process on a worker thread behind a modal progress dialog and returns when it is done.
    // Off the EDT: runs it in place with a plain indicator set.
    public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project) {
        ProgressManagerImpl manager = ProgressManagerImpl.getInstance();
        ProgressIndicator previous = manager.getProgressIndicator();
        if (!SwingUtilities.isEventDispatchThread()) {
            manager.setProgressIndicator(new ProgressIndicator());
            try {
                process.run();
            } finally {
                manager.setProgressIndicator(previous);
            }
            return true;
        }
        ProgressWindow window = new ProgressWindow(title);
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                process.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                window.close();
            }
        }, "Progress: " + title);
        manager.setProgressIndicator(window);
        try {
            worker.start();
            window.showModal();
            joinQuietly(worker);
        } finally {
            manager.setProgressIndicator(previous);
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
        return true;
    }

    private static void joinQuietly(Thread thread) {
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
