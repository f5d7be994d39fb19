/*
 * Builds the editor for a properties file: a key tree with a toolbar and a delimiter combo on one
 * side, the file's text editor on the other, and, when the file's bundle has more than one file, a
 * list of the bundle's files plus a second editor showing another file of the bundle. Picking a
 * key in the tree moves the editors to it and recolors the file list by whether each file has that
 * key. A caret move in one editor moves every other editor in editorItems to the same property.
 * Bundle change events resync the file list. disposeEditor releases every held editor and the tree
 * and stops listening to the bundle.
 */
package com.elvoNor.propedit.controller;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.SmartExpander;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.TextEditorState;
import com.elvoNor.propedit.model.Bundle;
import com.elvoNor.propedit.model.BundleChangeEvent;
import com.elvoNor.propedit.model.BundleChangeListener;
import com.elvoNor.propedit.model.BundleKeyItem;
import com.elvoNor.propedit.model.BundleManager;
import com.elvoNor.propedit.model.PropertiesFileDocument;
import com.elvoNor.propedit.model.PropertiesFileManager;
import com.elvoNor.propedit.structure.PropertyKeyValue;
import com.elvoNor.propedit.utils.PropertyToggleAction;
import com.elvoNor.propedit.view.ResourceKeyChangeEvent;
import com.elvoNor.propedit.view.ResourceKeyChangeListener;
import com.elvoNor.propedit.view.ResourceKeysTree;
import com.elvoNor.propedit.view.ResourceKeysTreeState;
import com.elvoNor.propedit.wrapped.WrappedSplitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertiesFileEditor implements TextEditor, PropertyChangeListener, CaretListener, ResourceKeyChangeListener, BundleChangeListener {
  public static Key PROPERTIES_FILE_EDITOR_KEY = Key.create("PropertiesFileEditor");
  private static final String ID_ACTION_GROUP = "PropertiesEditorActionGroup";
  private static final String ID_ACTION_TOOLBAR = "PropertiesEditorActionToolbar";
  private Project myProject;
  private VirtualFile file;
  private JPanel componentPanel;
  private ResourceKeysTree resourceKeysTree;
  private PropertyChangeSupport listeners;
  private boolean translationMode = false;
  private JComboBox delimiterSelector;
  private WrappedSplitter textEditorSplitterPanel;
  /**
   * The main editor item is added first; a second item is added when the bundle has several files.
   * These are the items that caret moves are synced across, that isModified checks and that
   * disposeEditor releases.
   */
  private ArrayList editorItems;
  private PropertiesFileEditorItem currentEditorItem;
  private Bundle bundle;
  private JComponent secondEditorComponent;
  private JPanel secondEditPanel;
  private PropertiesFileEditorItem secondEditorItem;
  /**
   * Set while caretPositionChanged moves the other editors, so the caret events those moves fire
   * return at once instead of syncing back again.
   */
  private boolean caretEventConsumed;
  private WrappedSplitter navigationTreeSplitter;
  private JLabel secondFileNameLabel;
  /**
   * The key last chosen in the tree, or null when none is chosen or the bundle lacks it; the list
   * renderer and each new second editor read it.
   */
  private String selectedKey;
  /**
   * Stays null when the bundle has a single file, which is why every use checks it first.
   */
  private JList bundleItemsList;

  public PropertiesFileEditor(Project project, VirtualFile file) {
    this.myProject = project;
    this.file = file;
    editorItems = new ArrayList();
    listeners = new PropertyChangeSupport(this);
    componentPanel = new JPanel(new BorderLayout());
    resourceKeysTree = new ResourceKeysTree(project);
    SmartExpander.installOn(resourceKeysTree);
    JPanel keysPanel = new JPanel(new BorderLayout());
    DefaultActionGroup actionGroup = new DefaultActionGroup(ID_ACTION_GROUP, false);

    // The property name must match the isAutoScrollToSource and setAutoScrollToSource pair in
    // PropertiesFileEditorComponent, which passes them on to the settings that apply() put in place.
    actionGroup.add(new PropertyToggleAction("Autoscroll to Source", "Autoscroll to Source", IconLoader.getIcon("/general/autoscrollToSource.png"), PropertiesFileEditorComponent.getInstance(), "autoScrollToSource"));
    actionGroup.addSeparator();
    actionGroup.add(new ExpandAllAction());
    actionGroup.add(new CollapseAllAction());
    ActionToolbar toolBar = ActionManager.getInstance().createActionToolbar(ID_ACTION_TOOLBAR, actionGroup, true);
    JPanel compositeToolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
    compositeToolBar.add(toolBar.getComponent());
    // Its instance initializer adds the item listener after the first element, so the initial
    // selection of "'.'" is not passed to the tree.
    delimiterSelector = new DelimiterSelector();
    compositeToolBar.add(delimiterSelector);
    keysPanel.add(compositeToolBar, BorderLayout.NORTH);
    navigationTreeSplitter = new WrappedSplitter(true, 1f);
    navigationTreeSplitter.setFirstComponent(new JScrollPane(resourceKeysTree));
    navigationTreeSplitter.setDividerWidth(1);
    keysPanel.add(navigationTreeSplitter);
    textEditorSplitterPanel = new WrappedSplitter(true, .25f);
    textEditorSplitterPanel.setShowDividerControls(true);
    textEditorSplitterPanel.setFirstComponent(keysPanel);
    textEditorSplitterPanel.setOrientation(false);
    componentPanel.add(textEditorSplitterPanel);
    // The listener added here is removed again in disposeEditor.
    bundle = BundleManager.getInstance(myProject).getBundleForFile(file);
    bundle.addBundleListener(this);
    resourceKeysTree.setBundle(bundle);
    // Must run after the bundle and the tree are set, since it reads the bundle's file list and
    // registers listeners on the tree.
    init();
  }

  private void init() {
    currentEditorItem = new PropertiesFileEditorItem(file, myProject);
    editorItems.add(currentEditorItem);
    currentEditorItem.addPropertyChangeListener(this);
    // The main editor's caret events drive syncing of the other editors.
    currentEditorItem.getEditor().getCaretModel().addCaretListener(this);
    resourceKeysTree.addKeyChangeListener(this);
    resourceKeysTree.addKeyChangeListener(currentEditorItem);
    List fileList = bundle.getFileList();
    // Several bundle files give a split view with a second editor; a single file puts the main
    // text editor straight into the right-hand side.
    if (fileList.size() > 1) {
      // This field is static, so the assignment reaches every PropertyKeyValue, not only this
      // editor's.
      PropertyKeyValue.translationMode = false;
      WrappedSplitter editorsSplitter = new WrappedSplitter(false, .5f);
      editorsSplitter.setShowDividerControls(true);
      editorsSplitter.setOrientation(true);
      editorsSplitter.setFirstComponent(currentEditorItem.getEditor().getComponent());
      JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
      bundleItemsList = new JList();
      DefaultListModel listModel = new DefaultListModel();
      for (int i = 0; i < fileList.size(); i++) {
        VirtualFile virtualFile = (VirtualFile) fileList.get(i);
        listModel.addElement(PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument(virtualFile));
      }
      bundleItemsList.setModel(listModel);
      // The selection listener is not added until later, so selecting row 0 here opens no second
      // editor.
      bundleItemsList.setSelectedIndex(0);
      navigationTreeSplitter.setSecondComponent(new JScrollPane(bundleItemsList));
      // The tree gets three quarters of the navigation area now that the list takes the rest.
      navigationTreeSplitter.setProportion(.75f);
      navigationTreeSplitter.setDividerWidth(5);
      secondFileNameLabel = new JLabel("fileName");
      toolBarPanel.add(new JLabel("File name:  "));
      toolBarPanel.add(secondFileNameLabel);
      secondEditPanel = new JPanel(new BorderLayout());
      secondEditPanel.add(toolBarPanel, BorderLayout.NORTH);
      // The second editor starts on the first bundle file, or on the second when the first is this
      // file: for the list [a.properties, a_de.properties] opened on a.properties, it shows
      // a_de.properties. The branch ensures there are at least two files.
      String fileName = ((VirtualFile) fileList.get(0)).getName();
      if (fileName.equals(file.getName())) {
        fileName = ((VirtualFile) fileList.get(1)).getName();
      }
      setupSecondEditor(fileName);
      editorsSplitter.setSecondComponent(secondEditPanel);
      textEditorSplitterPanel.setSecondComponent(editorsSplitter);
      bundleItemsList.setCellRenderer(new MyListCellRenderer());
      bundleItemsList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips the intermediate events fired while the selection is still being dragged.
          if (e.getValueIsAdjusting()) return;
          JList jList = (JList) e.getSource();
          // A row deselected with Ctrl+click, or removed with its file, leaves no selection.
          if (jList.getSelectedValue() == null) return;
          String selectedFileName = ((PropertiesFileDocument) jList.getSelectedValue()).getFileName();
          // Choosing this editor's own file leaves the second editor showing what it showed
          // before.
          if (null != selectedFileName && !selectedFileName.equals(file.getName())) {
            // show the selected bundle file in the second editor
            setupSecondEditor(selectedFileName);
          }
        }
      });
    } else {
      textEditorSplitterPanel.setSecondComponent(currentEditorItem.getEditor().getComponent());
    }
  }

  /**
   * Replaces any previous second editor. It first unhooks the old one from the panel, from the
   * caret sync list and from the key tree, so events stop reaching it, and disposes it. The file
   * is looked up by short name, and the first match is used.
   */
  private void setupSecondEditor(String fileName) {
    PsiFile[] psiFiles = PsiManager.getInstance(myProject).getShortNamesCache().getFilesByName(fileName);
    if (secondEditorItem != null) {
      secondEditPanel.remove(secondEditorComponent);
      editorItems.remove(secondEditorItem);
      secondEditorItem.getEditor().getCaretModel().removeCaretListener(this);
      resourceKeysTree.removeKeyChangeListener(secondEditorItem);
      secondEditorItem.disposeEditor();
    }
    // The first file matching the short name is opened.
    secondEditorItem = new PropertiesFileEditorItem(psiFiles[0].getVirtualFile(), myProject);
    editorItems.add(secondEditorItem);
    Editor editor = secondEditorItem.getEditor();
    secondEditorComponent = editor.getComponent();
    secondEditPanel.add(secondEditorComponent);
    // The new editor joins caret syncing and key-tree updates just like the main one.
    editor.getCaretModel().addCaretListener(this);
    caretEventConsumed = false;
    secondFileNameLabel.setText(fileName);
    resourceKeysTree.addKeyChangeListener(secondEditorItem);
    // Opens the new editor at the key chosen in the tree; selectedKey may be null when no key is
    // chosen.
    secondEditorItem.gotoProperty(selectedKey);
  }


  /**
   * Finds the item whose editor fired the event, keeping the last match, then sends every other
   * item to that item's selected property name. For example, moving the caret to greeting.title in
   * the second editor moves the main editor to greeting.title.
   */
  public void caretPositionChanged(CaretEvent e) {
    if (!caretEventConsumed) {
      caretEventConsumed = true;
      PropertiesFileEditorItem activeEditorItem = null;
      for (int i = 0; i < editorItems.size(); i++) {
        PropertiesFileEditorItem editorItem = (PropertiesFileEditorItem) editorItems.get(i);
        if (editorItem.getEditor().equals(e.getEditor())) {
          activeEditorItem = editorItem;
        }
      }
      if (activeEditorItem == null) return;
      for (int i = 0; i < editorItems.size(); i++) {
        PropertiesFileEditorItem editorItem = (PropertiesFileEditorItem) editorItems.get(i);
        if (!editorItem.getEditor().equals(e.getEditor())) {
          editorItem.gotoProperty(activeEditorItem.getSelectedPropertyName());
        }
      }
      caretEventConsumed = false;
    }
  }

  /**
   * Colors each bundle file: red when the chosen key is missing from that file, black when
   * present, and gray when no key is chosen. A chosen key absent from the bundle map keeps the
   * default color.
   */
  private class MyListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (selectedKey != null && bundle.getKeyItemsMap().containsKey(selectedKey)) {
        BundleKeyItem bundleKeyItem = (BundleKeyItem) bundle.getKeyItemsMap().get(selectedKey);
        if (!bundleKeyItem.getBundleItems().contains(value)) {
          component.setForeground(Color.RED);
        } else {
          component.setForeground(Color.BLACK);
        }
      } else {
        if (null == selectedKey) {
          component.setForeground(Color.GRAY);
        }
      }
      // Shows the file name in place of the value's own string form.
      setText(((PropertiesFileDocument) value).getFileName());
      return component;
    }
  }

  private class ExpandAllAction extends AnAction {
    public ExpandAllAction() {
      super("Expand All", "Expand All", IconLoader.getIcon("/actions/expandall.png"));
    }

    public void actionPerformed(AnActionEvent e) {
      resourceKeysTree.expandAll();
    }
  }

  private class CollapseAllAction extends AnAction {
    public CollapseAllAction() {
      super("Collapse All", "Collapse All", IconLoader.getIcon("/actions/collapseall.png"));
    }

    public void actionPerformed(AnActionEvent e) {
      resourceKeysTree.collapseAll();
    }
  }

  private class TranslationModeAction extends ToggleAction {
    public TranslationModeAction() {
      super("Translation mode", "Translation mode", IconLoader.getIcon("/actions/expandall.png"));
    }

    public boolean isSelected(AnActionEvent e) {
      return translationMode;
    }

    public void setSelected(AnActionEvent e, boolean state) {
    }
  }

  /**
   * Each item is one character wrapped in single quotes, and only the middle character reaches the
   * tree.
   */
  private class DelimiterSelector extends JComboBox implements ItemListener {
    {
      DefaultComboBoxModel model = ((DefaultComboBoxModel) getModel());
      model.addElement("'.'");
      model.addElement("'_'");
      model.addElement("'-'");
      model.addElement("'/'");
      model.addElement("'~'");
      setBorder(BorderFactory.createEmptyBorder());
      // addElement on an empty DefaultComboBoxModel selects that element, so "'.'" starts selected
      // before this listener exists.
      addItemListener(this);
    }

    public DelimiterSelector() {
      super();
    }

    public void itemStateChanged(ItemEvent e) {
      // Only three-character strings are used: "'_'" gives the delimiter "_". Deselection events
      // and strings of other lengths are ignored.
      if (e.getItem() != null && e.getItem().toString().length() == 3 && e.getStateChange() == ItemEvent.SELECTED) {
        resourceKeysTree.setPartsDelimiter(e.getItem().toString().substring(1, 2));
      }
    }
  }

  public JComponent getComponent() {
    return componentPanel;
  }

  public JComponent getPreferredFocusedComponent() {
    return currentEditorItem.getEditor().getContentComponent();
  }

  public String getName() {
    return file.getName();
  }

  /**
   * Saves the main editor's caret, selection and scroll offset, the delimiter as shown in the
   * combo (quotes included), and the tree state. The second editor's position is not saved.
   */
  public FileEditorState getState(FileEditorStateLevel level) {
    Editor editor = currentEditorItem.getEditor();
    TextEditorState editorState = new TextEditorState();
    editorState.line = editor.getCaretModel().getLogicalPosition().line;
    editorState.column = editor.getCaretModel().getLogicalPosition().column;
    editorState.selectionStart = editor.getSelectionModel().getSelectionStart();
    editorState.selectionEnd = editor.getSelectionModel().getSelectionEnd();
    editorState.verticalScrollOffset = editor.getScrollingModel().getVerticalScrollOffset();
    if (delimiterSelector.getSelectedItem() != null) {
      editorState.keyPartsDelimiter = delimiterSelector.getSelectedItem().toString();
    }
    editorState.resourceKeysTreeState = new ResourceKeysTreeState();
    editorState.resourceKeysTreeState.setState(resourceKeysTree);
    return editorState;
  }

  public void setState(FileEditorState state) {
    Editor editor = currentEditorItem.getEditor();
    if (state instanceof TextEditorState) {
      TextEditorState editorState = (TextEditorState) state;
      LogicalPosition logicalPosition = new LogicalPosition(editorState.line, editorState.column);
      editor.getCaretModel().moveToLogicalPosition(logicalPosition);
      editor.getSelectionModel().removeSelection();
      editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
      Document document = editor.getDocument();
      // An empty saved selection stays removed; otherwise both ends are clamped to the document
      // length.
      if (editorState.selectionStart == editorState.selectionEnd) {
        editor.getSelectionModel().removeSelection();
      } else {
        // Clamping covers a file that became shorter since the state was saved: a saved end of 500
        // in a 420-character document becomes 420.
        int i = Math.min(editorState.selectionStart, document.getTextLength());
        int j = Math.min(editorState.selectionEnd, document.getTextLength());
        editor.getSelectionModel().setSelection(i, j);
      }
      if (editorState.keyPartsDelimiter != null) {
        // Selecting a different item fires itemStateChanged, which passes the delimiter to the
        // tree.
        delimiterSelector.setSelectedItem(editorState.keyPartsDelimiter);
      }
      if (editorState.resourceKeysTreeState != null) {
        resourceKeysTree.setState(editorState.resourceKeysTreeState);
      }
    }
  }

  /**
   * Modified when any held item, main or second, is modified.
   */
  public boolean isModified() {
    for (int i = 0; i < editorItems.size(); i++) {
      PropertiesFileEditorItem editorItem = (PropertiesFileEditorItem) editorItems.get(i);
      if (editorItem.isModified()) return true;
    }
    return false;
  }

  public boolean isValid() {
    return true;
  }

  public void selectNotify() {
  }

  public void deselectNotify() {
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listener != null) listeners.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listener != null) listeners.removePropertyChangeListener(listener);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("modified")) {
      // PropertyChangeSupport fires only when old and new values differ; true and false always
      // differ, so each "modified" change from an item reaches this editor's listeners.
      listeners.firePropertyChange("modified", true, false);
    }
  }

  public Editor getEditor() {
    return currentEditorItem.getEditor();
  }

  /**
   * editorItems holds the main editor and the current second editor. Earlier second editors were
   * already removed from it and disposed.
   */
  public void disposeEditor() {
    // Covers every item in editorItems, including the current second editor.
    for (int i = 0; i < editorItems.size(); i++) {
      PropertiesFileEditorItem editorItem = (PropertiesFileEditorItem) editorItems.get(i);
      editorItem.disposeEditor();				
    }
    resourceKeysTree.disposeTree();
    bundle.removeBundleListener(this);
  }

  public void keyChanged(ResourceKeyChangeEvent event) {
    // A key change that asks for focus also moves the main editor to the key and focuses its text.
    if (event.isTransferFocus()) {
      currentEditorItem.gotoProperty(event.getKeyName());
      currentEditorItem.getEditor().getContentComponent().requestFocus();
    }
    selectedKey = event.getKeyName();
    // Keys the bundle doesn't hold are treated as no selection, which makes the renderer show
    // every file gray.
    if (event.getKeyName() == null || (null != event.getKeyName() && !bundle.getKeyItemsMap().containsKey(event.getKeyName()))) {
      selectedKey = null;
    }
    if(null != bundleItemsList){
      // Repainting recolors each row for the newly chosen key.
      bundleItemsList.invalidate();
      bundleItemsList.repaint();
    }

  }

  public void bundleChanged(BundleChangeEvent event) {
    // After the bundle changes, the selected key is read again from the tree, and the list drops
    // files that left the bundle, takes in new bundle files and is repainted with the new key states.
    selectedKey = resourceKeysTree.getSelectedKey();
    if(null != bundleItemsList){
      DefaultListModel listModel = (DefaultListModel) bundleItemsList.getModel();
      List fileList = bundle.getFileList();
      // Removes rows backward, so removing a row doesn't shift rows not yet checked.
      for (int i = listModel.size() - 1; i >= 0; i--)
        if (!fileList.contains(((PropertiesFileDocument) listModel.get(i)).getFile()))
          listModel.remove(i);
      // Appends the files at positions listModel.size() onward in the bundle's list: a model left
      // with 2 rows and a 3-file bundle gets the file at index 2.
      for (int i = listModel.size(); i < fileList.size(); i++)
        listModel.addElement(PropertiesFileManager.getInstance(myProject).getPropertiesFileDocument((VirtualFile) fileList.get(i)));
      bundleItemsList.invalidate();
      bundleItemsList.repaint();
    }
  }
}
