// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): one VirtualFile per path; refresh() reports files that appeared or vanished.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManagerImpl extends VirtualFileManager {
    private final Map<String, VirtualFileImpl> files = new HashMap<>();
    // Folders watched by refresh(), with the child names seen last time.
    private final Map<File, Set<String>> watched = new HashMap<>();
    private final List<VirtualFileListener> listeners = new CopyOnWriteArrayList<>();

    public void addVirtualFileListener(VirtualFileListener listener) {
        listeners.add(listener);
    }

    public synchronized VirtualFile findFileByIoFile(File f) {
        File c = canonical(f);
        if (!c.exists()) {
            return null;
        }
        watch(c.getParentFile());
        if (c.isDirectory()) {
            watch(c);
        }
        return get(c);
    }

    synchronized VirtualFile[] getChildren(VirtualFileImpl dir) {
        File d = dir.getIoFile();
        String[] names = d.list();
        if (names == null) {
            return new VirtualFile[0];
        }
        Arrays.sort(names);
        watch(d);
        List<VirtualFile> result = new ArrayList<>();
        for (String name : names) {
            VirtualFile child = findFileByIoFile(new File(d, name));
            if (child != null) {
                result.add(child);
            }
        }
        return result.toArray(new VirtualFile[0]);
    }

    /**
     * Compares only child names, so a file whose content changed fires nothing; the host's refresh
     * also reports content changes.
     */
    public void refresh() {
        final List<VirtualFileEvent> created = new ArrayList<>();
        final List<VirtualFileEvent> deleted = new ArrayList<>();
        synchronized (this) {
            for (File dir : new ArrayList<>(watched.keySet())) {
                Set<String> before = watched.get(dir);
                Set<String> now = list(dir);
                watched.put(dir, now);
                for (String name : now) {
                    if (!before.contains(name)) {
                        VirtualFile vf = findFileByIoFile(new File(dir, name));
                        if (vf != null) {
                            created.add(new VirtualFileEvent(vf));
                        }
                    }
                }
                for (String name : before) {
                    if (!now.contains(name)) {
                        deleted.add(new VirtualFileEvent(get(canonical(new File(dir, name)))));
                    }
                }
            }
        }
        if (created.isEmpty() && deleted.isEmpty()) {
            return;
        }
        Runnable fire = () -> {
            for (VirtualFileEvent e : deleted) {
                for (VirtualFileListener l : listeners) {
                    l.fileDeleted(e);
                }
            }
            for (VirtualFileEvent e : created) {
                for (VirtualFileListener l : listeners) {
                    l.fileCreated(e);
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            fire.run();
        } else {
            try {
                EventQueue.invokeAndWait(fire);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private VirtualFileImpl get(File canonicalFile) {
        // One object per canonical path, kept for good. When a deleted path reappears, the old
        // object comes back, whereas the host makes a new VirtualFile after a deletion.
        return files.computeIfAbsent(canonicalFile.getPath(), p -> new VirtualFileImpl(this, canonicalFile));
    }

    private void watch(File dir) {
        if (dir != null && !watched.containsKey(dir)) {
            watched.put(dir, list(dir));
        }
    }

    private static Set<String> list(File dir) {
        String[] names = dir.list();
        return names == null ? new TreeSet<>() : new TreeSet<>(Arrays.asList(names));
    }

    private static File canonical(File f) {
        try {
            return f.getCanonicalFile();
        } catch (IOException e) {
            return f.getAbsoluteFile();
        }
    }
}
