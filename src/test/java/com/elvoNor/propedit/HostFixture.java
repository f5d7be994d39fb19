/*
 * Gives the tests a booted host on a private copy of the sample project, plus EDT helpers. The
 * constructor copies stubs/sample into a new temporary folder and boots the host on it. The static
 * helpers run code on the EDT, run registered actions, wait for the re-parse and for dialogs, and
 * find and press components. Calls that show a modal dialog go through invokeLater, so the test
 * thread stays free to find the dialog and close it.
 */
package com.elvoNor.propedit;

import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: boots the host as the launcher does (Main.open reads META-INF/plugin.xml) on a
 * fresh copy of stubs/sample, with the config and lib folders in temporary folders.
 */
public class HostFixture {
    /**
     * Made once per JVM and shared by every fixture.
     */
    public static final File CONFIG = tempDir("config");
    public static final File LIB = tempDir("lib");

    static {
        // Set when the class initialises, so the paths are in place before any constructor boots
        // the host.
        System.setProperty("idea.config.path", CONFIG.getPath());
        System.setProperty("idea.lib.path", LIB.getPath());
    }

    public final File dir;
    public Main main;

    public HostFixture() {
        // Each fixture gets its own copy, so edits made by one test never reach another.
        dir = tempDir("sample");
        try (Stream<Path> files = Files.walk(new File("stubs/sample").toPath())) {
            Path from = new File("stubs/sample").toPath();
            // Files.walk yields a folder before its contents, so directories are created before
            // files are copied into them. The root relativizes to an empty path and so maps to dir
            // itself.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        main = edt(() -> Main.open(dir, null));
    }

    public Project project() {
        return main.getProject();
    }

    public VirtualFile file(String name) {
        return ((VirtualFileManagerImpl) VirtualFileManager.getInstance()).findFileByIoFile(new File(dir, name));
    }

    /** Opens the file as File > Open does and returns the plug-in's editor. */
    public PropertiesFileEditor open(String name) {
        // The cast only holds when the file opens in the plug-in's editor.
        return (PropertiesFileEditor) edt(() -> main.openFile(new File(dir, name)));
    }

    /** Runs the action registered under the id with the editor's data context, on the EDT. */
    public static boolean run(String id, Editor editor) {
        DataContext dc = ((EditorImpl) editor).getDataContext();
        // Returns performAction's result; the tests treat false as a disabled action.
        return edt(() -> ((ActionManagerImpl) ActionManagerImpl.getInstance()).performAction(id, dc));
    }

    /** Starts the action later on the EDT, for actions that show a modal dialog. */
    public static void runLater(String id, Editor editor) {
        DataContext dc = ((EditorImpl) editor).getDataContext();
        // The caller is not blocked while a modal dialog is up; it then waits for the dialog with
        // dialog().
        SwingUtilities.invokeLater(() -> ((ActionManagerImpl) ActionManagerImpl.getInstance()).performAction(id, dc));
    }

    public static void edt(Runnable r) {
        edt(() -> {
            r.run();
            return null;
        });
    }

    /**
     * Blocks until the callable has run on the EDT and returns its value, wrapping any failure in
     * a RuntimeException. invokeAndWait rejects calls made from the EDT, so this must be called
     * from another thread.
     */
    public static <T> T edt(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    /** Waits past the plug-in's 500 ms re-parse, then for the event queue. */
    public static void waitReparse() {
        sleep(800);
        // The empty call returns only after the events queued before it have run.
        edt(() -> { });
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits up to 5 s for a showing dialog with the title. */
    public static Dialog dialog(String title) {
        // 100 tries of 50 ms each gives the 5 s limit.
        for (int i = 0; i < 100; i++) {
            Dialog found = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) return (Dialog) w;
                }
                return null;
            });
            if (found != null) return found;
            sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Searches depth first in component order and returns the first match. A predicate that always
     * returns false walks the whole tree, which callers use to count or collect components.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the button with the text on the EDT, later, so a modal dialog it closes returns. */
    public static void press(Container root, String text) {
        AbstractButton button = edt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
        if (button == null) throw new AssertionError("no button " + text);
        // Clicking later keeps a modal dialog that the click closes from blocking this thread; the
        // sleep and the empty EDT call let the click and its events run.
        SwingUtilities.invokeLater(button::doClick);
        sleep(100);
        edt(() -> { });
    }

    public void dispose() {
        edt(() -> {
            // Editors are closed before the frame is disposed.
            FileEditorManagerImpl.getInstance(project()).closeAll();
            main.getFrame().dispose();
        });
    }

    private static File tempDir(String prefix) {
        try {
            return Files.createTempDirectory("propedit-" + prefix).toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
