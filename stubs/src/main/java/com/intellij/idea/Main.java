// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the launcher window. Usage: Main <project folder> [file].
package com.intellij.idea;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.VirtualFileImpl;
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;
import com.intellij.openapi.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Unlike IntelliJ's launcher, which starts the whole IDE, this one opens a single frame for one
 * project folder. The frame holds the editor area, a status bar, File and Actions menus, and a
 * settings dialog for each configurable component.
 */
public class Main {
    private final ProjectImpl project;
    private final FileEditorManagerImpl editors;
    private final JFrame frame;
    private Timer refreshTimer;
    private JComponent lastEditorContent; // content component of the last focused text editor

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> {
            File folder = new File(args.length > 0 ? args[0] : "");
            if (!folder.isDirectory()) {
                System.err.println("Usage: Main <project folder> [file]; not a folder: " + folder);
                System.exit(2);
            }
            File file = null;
            if (args.length > 1) {
                file = new File(args[1]);
                if (!file.isAbsolute()) file = new File(folder, args[1]);
            }
            open(folder, file);
        });
    }

    // Boots the host and shows the window for the project folder, opening the file if given. Call on the EDT.
    public static Main open(File folder, File file) {
        IdeaHost.boot();
        Main main = new Main(folder.getAbsoluteFile());
        if (file != null) main.openFile(file);
        return main;
    }

    private Main(File folder) {
        project = new ProjectImpl(folder);
        editors = FileEditorManagerImpl.getInstance(project);
        frame = new JFrame("Properties editor host - " + folder.getPath());
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setJMenuBar(createMenuBar());
        frame.getContentPane().add(editors.getComponent(), BorderLayout.CENTER);
        frame.getContentPane().add((Component) WindowManager.getInstance().getStatusBar(project), BorderLayout.SOUTH);
        frame.setSize(new Dimension(1100, 750));
        frame.setLocationRelativeTo(null);

        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", evt -> {
            Object c = evt.getNewValue();
            if (c instanceof JComponent && ((JComponent) c).getClientProperty("host.dataContext") != null) {
                lastEditorContent = (JComponent) c;
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                refreshFiles();
            }

            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // Disk changes are polled every 2000 ms as well as on window activation. IntelliJ syncs on
        // activation and through its file watcher rather than with a timer.
        refreshTimer = new Timer(2000, e -> refreshFiles());
        refreshTimer.start();
        frame.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }

    public Project getProject() {
        return project;
    }

    public FileEditor openFile(File file) {
        VirtualFile vf = vfm().findFileByIoFile(file.getAbsoluteFile());
        if (vf == null) {
            JOptionPane.showMessageDialog(frame, "File not found: " + file, "Open File", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return editors.openFile(vf, true);
    }

    private static VirtualFileManagerImpl vfm() {
        return (VirtualFileManagerImpl) VirtualFileManager.getInstance();
    }

    private void refreshFiles() {
        try {
            vfm().refresh();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.setMnemonic('F');
        file.add(item("Open...", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), this::chooseAndOpen));
        file.add(item("Close", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK), () -> {
            VirtualFile vf = editors.getSelectedFile();
            if (vf != null) editors.closeFile(vf);
        }));
        file.add(item("Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), this::saveAll));
        file.addSeparator();
        file.add(item("Settings...", null, this::showSettings));
        file.addSeparator();
        file.add(item("Exit", null, this::exit));
        bar.add(file);

        final JMenu actions = new JMenu("Actions");
        actions.setMnemonic('A');
        actions.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                fillActionsMenu(actions);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        bar.add(actions);
        return bar;
    }

    private static JMenuItem item(String text, KeyStroke accelerator, Runnable run) {
        JMenuItem item = new JMenuItem(text);
        if (accelerator != null) item.setAccelerator(accelerator);
        item.addActionListener(e -> run.run());
        return item;
    }

    // One entry per registered action, run by id; the key stroke is only shown in the text, because the
    // editor itself binds the strokes (a menu accelerator would fire a second time).
    private void fillActionsMenu(JMenu menu) {
        menu.removeAll();
        ActionManagerImpl am = (ActionManagerImpl) ActionManager.getInstance();
        // Actions are listed flat in getActionIds order and groups are skipped. A group's members
        // therefore appear only if they are also registered under their own id, whereas IntelliJ
        // builds its menus from action groups.
        for (final String id : am.getActionIds()) {
            AnAction action = am.getAction(id);
            if (action == null || action instanceof ActionGroup) continue;
            String text = action.getTemplatePresentation().getText();
            if (text == null || text.isEmpty()) text = id;
            String stroke = keyStrokeText(action.getShortcutSet());
            JMenuItem item = new JMenuItem(stroke == null ? text : text + "   (" + stroke + ")");
            item.setToolTipText(id);
            item.addActionListener(e -> runAction(id));
            menu.add(item);
        }
    }

    private static String keyStrokeText(ShortcutSet set) {
        if (set == null) return null;
        for (Shortcut s : set.getShortcuts()) {
            if (s instanceof KeyboardShortcut) {
                KeyStroke ks = ((KeyboardShortcut) s).getFirstKeyStroke();
                String mods = InputEvent.getModifiersExText(ks.getModifiers());
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                return mods.isEmpty() ? key : mods + "+" + key;
            }
        }
        return null;
    }

    public boolean runAction(String id) {
        boolean ran = ((ActionManagerImpl) ActionManager.getInstance()).performAction(id, dataContext());
        if (!ran) WindowManager.getInstance().getStatusBar(project).setInfo("Not available here");
        return ran;
    }

    // The data context of the last focused text editor, else of the selected editor, else the project only.
    private DataContext dataContext() {
        if (lastEditorContent != null && lastEditorContent.isShowing()) {
            Object dc = lastEditorContent.getClientProperty("host.dataContext");
            if (dc instanceof DataContext) return (DataContext) dc;
        }
        FileEditor selected = editors.getSelectedEditor();
        if (selected instanceof TextEditor) {
            Editor editor = ((TextEditor) selected).getEditor();
            if (editor instanceof EditorImpl) return ((EditorImpl) editor).getDataContext();
        }
        return new DataContext() {
            public Object getData(String id) {
                return "project".equals(id) ? project : null;
            }
        };
    }

    private void chooseAndOpen() {
        File start = editors.getSelectedFile() instanceof VirtualFileImpl
                ? ((VirtualFileImpl) editors.getSelectedFile()).getIoFile().getParentFile()
                : project.getBaseDir();
        JFileChooser chooser = new JFileChooser(start);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) openFile(chooser.getSelectedFile());
    }

    private void saveAll() {
        ((FileDocumentManagerImpl) FileDocumentManager.getInstance()).saveAllDocuments();
        editors.refreshTitles();
        WindowManager.getInstance().getStatusBar(project).setInfo("All files saved");
    }

    // Settings > one dialog per settings page (the plug-in has one).
    private void showSettings() {
        // IntelliJ shows every page in one Settings dialog. Here each Configurable component gets
        // its own modal dialog, and the next one opens only after the previous one closes.
        for (Object component : IdeaHost.getComponents()) {
            if (component instanceof Configurable) showSettings((Configurable) component);
        }
    }

    // A modal dialog around one Configurable: OK / Apply store changes, Cancel drops them.
    public void showSettings(final Configurable page) {
        final JDialog dialog = new JDialog(frame, page.getDisplayName(), true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JComponent panel = page.createComponent();
        page.reset();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JButton apply = new JButton("Apply");
        ok.addActionListener(e -> {
            if (apply(page)) dialog.dispose();
        });
        apply.addActionListener(e -> apply(page));
        Runnable cancelRun = () -> {
            page.reset();
            dialog.dispose();
        };
        cancel.addActionListener(e -> cancelRun.run());
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelRun.run();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        buttons.add(apply);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true); // blocks until closed
        page.disposeUIResources();
    }

    private boolean apply(Configurable page) {
        try {
            if (page.isModified()) {
                page.apply();
                // Every component's settings are written to disk on each apply that changed
                // something. IntelliJ keeps them in memory and saves them later, such as on exit.
                IdeaHost.saveSettings();
            }
            return true;
        } catch (ConfigurationException e) {
            JOptionPane.showMessageDialog(frame, e.getMessage(), page.getDisplayName(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private void exit() {
        // As the IDE does, changed files are saved on exit.
        saveAll();
        refreshTimer.stop();
        editors.closeAll();
        IdeaHost.shutdown();
        frame.dispose();
        System.exit(0);
    }
}
