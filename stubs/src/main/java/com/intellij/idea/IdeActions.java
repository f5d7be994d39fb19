// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the IDE's own actions that the plug-in looks up by id,
// with the IDE's default key strokes, and the editor popup menu group.
package com.intellij.idea;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.util.IncorrectOperationException;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * IntelliJ's IdeActions only declares action id constants. This class instead creates actions
 * under those ids and registers them, and it sets each key stroke on the action itself rather than
 * through a keymap.
 */
class IdeActions {
    private static final Logger LOG = Logger.getInstance("IdeActions");
    static JPopupMenu lastIntentionPopup;

    static void registerAll(ActionManager am) {
        register(am, "GotoNextError", new PlainAction("Next Highlighted Error"), "F2");
        register(am, "GotoPreviousError", new PlainAction("Previous Highlighted Error"), "shift F2");
        register(am, "ShowErrorDescription", new PlainAction("Error Description"), "ctrl F1");
        register(am, "FindUsages", new PlainAction("Find Usages", true), "alt F7");
        register(am, "RenameElement", new PlainAction("Rename...", true), "shift F6");
        register(am, "GotoDeclaration", new PlainAction("Declaration", true), "ctrl B");
        register(am, "GotoImplementation", new PlainAction("Implementation(s)", true), "ctrl alt B");
        register(am, "CommentByLineComment", new PlainAction("Comment with Line Comment"), "ctrl SLASH");
        register(am, "EditorSplitLine", new PlainAction("Split Line"), "ctrl ENTER");
        register(am, "MethodDown", new PlainAction("Next Method"), "alt DOWN");
        register(am, "MethodUp", new PlainAction("Previous Method"), "alt UP");
        register(am, "SelectIn", new PlainAction("Select In..."), "alt F1");
        register(am, "ShowIntentionActions", new ShowIntentionActions(), "alt ENTER");

        // The group holds id references, so the wrappers registered later under these ids are the ones run.
        DefaultActionGroup popup = new DefaultActionGroup("Editor Popup Menu", true);
        popup.add(new IdRef(am, "GotoDeclaration"));
        popup.add(new IdRef(am, "FindUsages"));
        popup.add(new IdRef(am, "RenameElement"));
        popup.addSeparator();
        register(am, "EditorPopupMenu", popup, null);
    }

    private static void register(ActionManager am, String id, AnAction action, String keyStroke) {
        if (keyStroke != null) {
            KeyStroke ks = KeyStroke.getKeyStroke(keyStroke);
            action.setShortcutSet(new CustomShortcutSet(new Shortcut[]{new KeyboardShortcut(ks)}));
        }
        if (am.getAction(id) != null) am.unregisterAction(id);
        am.registerAction(id, action);
    }

    static Project project(AnActionEvent e) {
        return (Project) e.getDataContext().getData("project");
    }

    static Editor editor(AnActionEvent e) {
        return (Editor) e.getDataContext().getData("editor");
    }

    static PsiFile psiFile(Project project, Editor editor) {
        return ((PsiDocumentManagerImpl) PsiDocumentManager.getInstance(project)).getPsiFile(editor.getDocument());
    }

    // The IDE's version for editors that are not the plug-in's: says its name in the status bar.
    static class PlainAction extends AnAction {
        private final boolean onName; // enabled only with the caret on a named element

        PlainAction(String text) {
            this(text, false);
        }

        PlainAction(String text, boolean onName) {
            super(text, text, null);
            this.onName = onName;
        }

        public void update(AnActionEvent e) {
            // With onName set, enablement depends only on an identifier-shaped token under the
            // caret: "foo" enables Rename and "=" does not. IntelliJ's navigation and refactoring
            // actions instead ask whether a target element can be resolved there.
            e.getPresentation().setEnabled(project(e) != null && editor(e) != null && (!onName || caretOnName(e)));
        }

        // A named element here is an identifier token of a parsed file; a plain text file has none.
        private static boolean caretOnName(AnActionEvent e) {
            Editor editor = editor(e);
            PsiFile psiFile = psiFile(project(e), editor);
            if (psiFile == null || psiFile instanceof PsiPlainTextFile) return false;
            PsiElement element = psiFile.findElementAt(editor.getCaretModel().getOffset());
            String text = element == null ? "" : element.getText();
            return !text.isEmpty() && Character.isJavaIdentifierStart(text.charAt(0))
                    && text.chars().allMatch(Character::isJavaIdentifierPart);
        }

        public void actionPerformed(AnActionEvent e) {
            Project project = project(e);
            if (project != null) {
                WindowManager.getInstance().getStatusBar(project).setInfo(getTemplatePresentation().getText());
            }
        }
    }

    // Offers the project's available intentions in a popup at the caret; the chosen one is invoked.
    static class ShowIntentionActions extends AnAction {
        ShowIntentionActions() {
            super("Show Intention Actions", "Show Intention Actions", null);
        }

        public void update(AnActionEvent e) {
            e.getPresentation().setEnabled(project(e) != null && editor(e) != null);
        }

        public void actionPerformed(AnActionEvent e) {
            final Project project = project(e);
            final Editor editor = editor(e);
            if (project == null || editor == null) return;
            final PsiFile psiFile = psiFile(project, editor);
            if (psiFile == null) return;

            JPopupMenu menu = new JPopupMenu("Intentions");
            // Only the project's IntentionManager actions are listed, in the order they were added
            // and with no grouping. IntelliJ's Alt+Enter popup also lists quick fixes for
            // highlighted problems.
            for (final IntentionAction action : IntentionManager.getInstance(project).getIntentionActions()) {
                boolean available;
                try {
                    available = action.isAvailable(project, editor, psiFile);
                } catch (RuntimeException ex) {
                    LOG.error("isAvailable failed: " + action.getClass().getName(), ex);
                    available = false;
                }
                if (!available) continue;
                JMenuItem item = new JMenuItem(action.getText());
                item.addActionListener(ev -> invoke(action, project, editor, psiFile));
                menu.add(item);
            }
            if (menu.getComponentCount() == 0) {
                JMenuItem none = new JMenuItem("No intentions available");
                none.setEnabled(false);
                menu.add(none);
            }
            lastIntentionPopup = menu;
            JComponent content = editor.getContentComponent();
            if (content.isShowing()) {
                Point p = editor.logicalPositionToXY(editor.getCaretModel().getLogicalPosition());
                menu.show(content, p.x, p.y + editor.getLineHeight());
            }
        }

        private static void invoke(final IntentionAction action, final Project project, final Editor editor,
                                   final PsiFile psiFile) {
            final Runnable run = () -> {
                try {
                    action.invoke(project, editor, psiFile);
                } catch (IncorrectOperationException ex) {
                    LOG.error("intention failed: " + action.getText(), ex);
                }
            };
            CommandProcessor.getInstance().executeCommand(project, () -> {
                if (action.startInWriteAction()) {
                    ApplicationManager.getApplication().runWriteAction(run);
                } else {
                    run.run();
                }
            }, action.getText(), null);
            editor.getContentComponent().requestFocusInWindow();
        }
    }

    // A menu entry that runs whatever action is registered under its id at that moment.
    static class IdRef extends AnAction {
        private final ActionManager am;
        private final String id;

        IdRef(ActionManager am, String id) {
            super(am.getAction(id).getTemplatePresentation().getText(), null, null);
            this.am = am;
            this.id = id;
        }

        public void update(AnActionEvent e) {
            AnAction action = am.getAction(id);
            if (action == null) {
                e.getPresentation().setEnabled(false);
            } else {
                action.update(e);
            }
        }

        public void actionPerformed(AnActionEvent e) {
            AnAction action = am.getAction(id);
            if (action != null) action.actionPerformed(e);
        }
    }
}
