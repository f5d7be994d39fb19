/*
 * Replaces go-to-implementation in the properties editor with a popup listing each file of the
 * current file's bundle that defines the key under the caret, shown as "file name: value".
 * Choosing a row opens that file at the property. The bundle comes from BundleManager and each
 * file's parsed contents from PropertiesFileManager. Three lists built in step let the popup's
 * selection index map back to a file and an offset. In editors without the attached item,
 * execution and update go to the wrapped action.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ListPopup;
import com.elvoNor.propedit.controller.PropertiesFileEditor;
import com.elvoNor.propedit.controller.PropertiesFileEditorItem;
import com.elvoNor.propedit.model.BundleManager;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertyItem;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class PropertiesGotoImplementationAction extends AbstractWrapperAction {

    public PropertiesGotoImplementationAction(AnAction wrappedAction) {
        super(wrappedAction);
    }

    public void actionPerformed(final AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        Editor editor = (Editor) dataContext.getData("editor");
        if (editor != null) {
            PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
            if (editorItem != null) {
                // One entry per bundle file that holds the current key: file name and value.
                final Project project = (Project) dataContext.getData("project");
                final String key = editorItem.getSelectedPropertyName();
                // files, items and entries are appended together and only when the key is found,
                // so one index means the same translation in all three. For example, if a bundle
                // has three files and only the first and third define the key, index 1 is the
                // third file in every list.
                final List files = new ArrayList();
                final List items = new ArrayList();
                Vector entries = new Vector();
                List bundleFiles = BundleManager.getInstance(project).getBundleForFile(editorItem.getVirtualFile()).getFileList();
                for (int i = 0; i < bundleFiles.size(); i++) {
                    VirtualFile file = (VirtualFile) bundleFiles.get(i);
                    PropertyItem item = (PropertyItem) PropertiesFileManager.getInstance(project).getPropertiesFileDocument(file).getPropertiesFile().findPropertyItemWithName(key);
                    // Files without the key get no row, so the popup can be shorter than the
                    // bundle or even empty.
                    if (item != null) {
                        files.add(file);
                        items.add(item);
                        entries.add(file.getName() + ": " + item.getValueElement().getText());
                    }
                }
                final JList list = new JList(entries);
                // Single selection means getSelectedIndex names at most one row.
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                Runnable runnable = new  Runnable() {
                    public void run() {
                        // JList reports -1 when no row is selected, and in that case nothing is
                        // opened.
                        int index = list.getSelectedIndex();
                        if (index >= 0) {
                            // The descriptor points at the property's text offset, so the chosen
                            // file opens with the caret on that property, and true asks
                            // openTextEditor to focus it.
                            OpenFileDescriptor ofd = new OpenFileDescriptor((VirtualFile) files.get(index), ((PropertyItem) items.get(index)).getTextOffset());
                            FileEditorManager.getInstance(project).openTextEditor(ofd, true);
                        }
                    }
                };
                String title = " Choose translation of current property";
                ListPopup popup = new ListPopup(title, list, runnable, project);
                // The caret's pixel position is relative to the editor's content component, so
                // that component's on-screen origin is added. A caret at (120, 40) in a component
                // at (300, 200) puts the popup at (420, 240).
                LogicalPosition pos = editor.getCaretModel().getLogicalPosition();
                Point point = editor.logicalPositionToXY(pos);
                int x = point.x;
                int y = point.y;
                point =  editor.getContentComponent().getLocationOnScreen();
                x += point.x;
                y += point.y;
                popup.show(x, y);
                // Returning here keeps the wrapped action from also running after the popup is
                // shown.
                return;
            }
        }
        wrappedAction.actionPerformed(e);
    }

    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();
        Project project = (Project) dataContext.getData("project");
        if (project != null) {
            Editor editor = (Editor) dataContext.getData("editor");
            if (editor != null) {
                PropertiesFileEditorItem editorItem = editor.getUserData(PropertiesFileEditor.PROPERTIES_FILE_EDITOR_KEY);
                // The command is enabled anywhere in such an editor; no caret position check is
                // made.
                if (editorItem != null) {
                    presentation.setVisible(true);
                    presentation.setEnabled(true);
                    return;
                }
            }
        }
        wrappedAction.update(e);
    }
}
