// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): the text editor. A JTextPane mirrors the
// DocumentImpl; user edits are routed to the DocumentImpl by a DocumentFilter, and highlighters of
// the document's MarkupModel(project) are painted as character attributes (higher layers on top).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DocumentFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class EditorImpl implements Editor {
    private final DocumentImpl document;
    private final MarkupModelImpl markupModel;
    private final JTextPane pane;
    private final JScrollPane scrollPane;
    private final JPanel component = new JPanel(new BorderLayout());
    private final DataContext dataContext;
    private final CaretModel caretModel = new Caret();
    private final SelectionModel selectionModel = new Selection();
    private final ScrollingModel scrollingModel = new Scrolling();
    private final EditorSettings settings = new Settings();
    private final List<CaretListener> caretListeners = new CopyOnWriteArrayList<>();
    private final List<EditorMouseListener> mouseListeners = new CopyOnWriteArrayList<>();
    private final List<EditorMouseMotionListener> motionListeners = new CopyOnWriteArrayList<>();
    private final Map<Object, Object> userData = new HashMap<>();
    private boolean mirroring;          // the filter lets the mirror's own edits through
    private boolean caretEventsOff;     // caret moves are reported once, after a compound change
    private int lastCaretOffset;
    private volatile boolean restylePending;
    private final Runnable markupChangeListener = this::scheduleRestyle;

    public EditorImpl(Document document, Project project) {
        this.document = (DocumentImpl) document;
        this.markupModel = (MarkupModelImpl) document.getMarkupModel(project);
        // Answers only the "editor" and "project" ids and gives null for any other, while the
        // IDE's data context supplies many more keys.
        dataContext = id -> "editor".equals(id) ? this : "project".equals(id) ? project : null;

        pane = new JTextPane() {
            public boolean getScrollableTracksViewportWidth() { // no line wrapping
                Container parent = getParent();
                return parent == null || getUI().getPreferredSize(this).width <= parent.getWidth();
            }
        };
        StyledDocument sd = pane.getStyledDocument();
        Style defaultStyle = sd.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(defaultStyle, Font.MONOSPACED);
        StyleConstants.setFontSize(defaultStyle, 12);
        pane.setFont(sd.getFont(defaultStyle));
        try {
            sd.insertString(0, document.getText(), null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        ((AbstractDocument) sd).setDocumentFilter(new Filter());
        ((DefaultCaret) pane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        pane.setCaretPosition(0);
        pane.addCaretListener(e -> {
            if (!caretEventsOff) caretMaybeMoved();
        });
        pane.putClientProperty("host.dataContext", dataContext);
        installMouse();
        bindKeys();

        // As in the IDE, the vertical scroll bar is always shown: the error stripe places its marks by its height.
        scrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The component holds the scroll pane alone, with no gutter for line numbers, markers or
        // folding beside the text, as the IDE's editor has.
        component.add(scrollPane, BorderLayout.CENTER);
        this.document.addEditor(this);
        markupModel.addChangeListener(markupChangeListener);
        scheduleRestyle();
    }

    // Detaches the editor from its document and markup model: it no longer follows their changes.
    void release() {
        document.removeEditor(this);
        markupModel.removeChangeListener(markupChangeListener);
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Document getDocument() {
        return document;
    }

    public JComponent getComponent() {
        return component;
    }

    public JComponent getContentComponent() {
        return pane;
    }

    public CaretModel getCaretModel() {
        return caretModel;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public ScrollingModel getScrollingModel() {
        return scrollingModel;
    }

    public EditorSettings getSettings() {
        return settings;
    }

    public LogicalPosition offsetToLogicalPosition(int offset) {
        offset = Math.max(0, Math.min(offset, document.getTextLength()));
        int line = document.getLineNumber(offset);
        return new LogicalPosition(line, offset - document.getLineStartOffset(line));
    }

    public int logicalPositionToOffset(LogicalPosition pos) {
        if (pos.line < 0) return 0;
        if (pos.line >= document.getLineCount()) return document.getTextLength();
        int start = document.getLineStartOffset(pos.line);
        return start + Math.max(0, Math.min(pos.column, document.getLineEndOffset(pos.line) - start));
    }

    public Point logicalPositionToXY(LogicalPosition pos) {
        if (pos.line >= 0 && pos.line < document.getLineCount()) {
            int offset = logicalPositionToOffset(pos);
            Rectangle r = rectangleAt(offset);
            int column = offset - document.getLineStartOffset(pos.line);
            if (r != null) return new Point(r.x + (pos.column - column) * charWidth(), r.y);
        }
        Insets insets = pane.getInsets();
        return new Point(insets.left + pos.column * charWidth(), insets.top + pos.line * getLineHeight());
    }

    // The column is not clamped: a point right of a line's end gives a column past it.
    public LogicalPosition xyToLogicalPosition(Point p) {
        int offset = pane.viewToModel2D(p);
        if (offset < 0 || rectangleAt(0) == null) { // not laid out yet
            Insets insets = pane.getInsets();
            return new LogicalPosition(Math.max(0, (p.y - insets.top) / getLineHeight()),
                    Math.max(0, (p.x - insets.left) / charWidth()));
        }
        LogicalPosition pos = offsetToLogicalPosition(offset);
        if (offset == document.getLineEndOffset(pos.line)) {
            Rectangle r = rectangleAt(offset);
            if (r != null && p.x > r.x) {
                return new LogicalPosition(pos.line, pos.column + Math.round((p.x - r.x) / (float) charWidth()));
            }
        }
        return pos;
    }

    public int getLineHeight() {
        return pane.getFontMetrics(pane.getFont()).getHeight();
    }

    private int charWidth() {
        return Math.max(1, pane.getFontMetrics(pane.getFont()).charWidth('m'));
    }

    private Rectangle rectangleAt(int offset) {
        try {
            Rectangle2D r = pane.modelToView2D(offset);
            return r == null ? null : r.getBounds();
        } catch (BadLocationException e) {
            return null;
        }
    }

    public void addEditorMouseListener(EditorMouseListener listener) {
        mouseListeners.add(listener);
    }

    public void addEditorMouseMotionListener(EditorMouseMotionListener listener) {
        motionListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key key) {
        return (T) userData.get(key);
    }

    public void putUserData(Key key, Object value) {
        if (value == null) userData.remove(key);
        else userData.put(key, value);
    }

    // Called by DocumentImpl after each change: applies it to the pane's text.
    void mirror(DocumentEvent event) {
        StyledDocument sd = pane.getStyledDocument();
        int offset = event.getOffset();
        mirroring = true;
        caretEventsOff = true;
        try {
            if (event.getOldLength() > 0) sd.remove(offset, event.getOldLength());
            if (event.getNewLength() > 0) {
                sd.insertString(offset, document.getText().substring(offset, offset + event.getNewLength()), null);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            mirroring = false;
            caretEventsOff = false;
        }
        scheduleRestyle();
    }

    // Tells the CaretListeners when the caret offset differs from the last one reported.
    void caretMaybeMoved() {
        int offset = pane.getCaretPosition();
        if (offset == lastCaretOffset) return;
        lastCaretOffset = offset;
        CaretEvent event = new CaretEvent(this);
        // Newest listener first, as Swing does: a listener that moves other editors runs before the
        // earlier ones, so the moved editor's own status bar text is the one left showing.
        CaretListener[] listeners = caretListeners.toArray(new CaretListener[0]);
        for (int i = listeners.length - 1; i >= 0; i--) listeners[i].caretPositionChanged(event);
    }

    private void setMarkAndDot(int mark, int dot) {
        caretEventsOff = true;
        try {
            pane.getCaret().setDot(mark);
            pane.getCaret().moveDot(dot);
        } finally {
            caretEventsOff = false;
        }
        caretMaybeMoved();
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(offset, pane.getDocument().getLength()));
    }

    private void scheduleRestyle() {
        if (restylePending) return;
        restylePending = true;
        SwingUtilities.invokeLater(this::restyle);
    }

    // Resets the pane's character attributes and applies the highlighters, lowest layer first.
    private void restyle() {
        restylePending = false;
        StyledDocument sd = pane.getStyledDocument();
        int length = sd.getLength();
        sd.setCharacterAttributes(0, length, SimpleAttributeSet.EMPTY, true);
        RangeHighlighterImpl[] highlighters = markupModel.snapshot();
        Arrays.sort(highlighters, Comparator.comparingInt(RangeHighlighterImpl::getLayer));
        for (RangeHighlighterImpl h : highlighters) {
            TextAttributes ta = h.getTextAttributes();
            if (ta == null) continue;
            // Only the foreground and background colours are copied; the font type and effects
            // such as underlines or wavy lines in TextAttributes are not drawn here, unlike in the
            // IDE.
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            if (ta.getForegroundColor() != null) StyleConstants.setForeground(attributes, ta.getForegroundColor());
            if (ta.getBackgroundColor() != null) StyleConstants.setBackground(attributes, ta.getBackgroundColor());
            int start = Math.max(0, Math.min(h.getStartOffset(), length));
            int end = Math.min(h.getEndOffset(), length);
            if (attributes.getAttributeCount() > 0 && end > start) {
                sd.setCharacterAttributes(start, end - start, attributes, false);
            }
        }
        component.repaint();
    }

    private void bindKeys() {
        ActionManagerImpl actionManager = ActionManagerImpl.getInstance();
        InputMap inputMap = pane.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = pane.getActionMap();
        // The action ids are read once, when the editor is built, so an action registered later
        // gets no key here, whereas the IDE's keymap covers it.
        for (String id : actionManager.getActionIds()) {
            AnAction action = actionManager.getAction(id);
            Shortcut[] shortcuts = action == null || action.getShortcutSet() == null ? null : action.getShortcutSet().getShortcuts();
            if (shortcuts == null) continue;
            for (Shortcut shortcut : shortcuts) {
                if (shortcut instanceof KeyboardShortcut) {
                    // Only the first keystroke of the first keyboard shortcut of each action is
                    // bound; the IDE also honours the other shortcuts in the set and two-stroke
                    // ones.
                    inputMap.put(((KeyboardShortcut) shortcut).getFirstKeyStroke(), id);
                    actionMap.put(id, new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            ActionManagerImpl.getInstance().performAction(id, dataContext);
                        }
                    });
                    break;
                }
            }
        }
    }

    private void installMouse() {
        MouseAdapter adapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) { // a right click outside the selection moves the caret
                    pane.requestFocusInWindow();
                    int offset = pane.viewToModel2D(e.getPoint());
                    if (offset >= 0 && (offset < pane.getSelectionStart() || offset > pane.getSelectionEnd())) {
                        caretModel.moveToOffset(offset);
                    }
                }
                fire(mouseListeners, e, EditorMouseListener::mousePressed);
            }

            public void mouseReleased(MouseEvent e) {
                fire(mouseListeners, e, EditorMouseListener::mouseReleased);
            }

            public void mouseClicked(MouseEvent e) {
                fire(mouseListeners, e, EditorMouseListener::mouseClicked);
            }

            public void mouseEntered(MouseEvent e) {
                fire(mouseListeners, e, EditorMouseListener::mouseEntered);
            }

            public void mouseExited(MouseEvent e) {
                fire(mouseListeners, e, EditorMouseListener::mouseExited);
            }

            public void mouseMoved(MouseEvent e) {
                fire(motionListeners, e, EditorMouseMotionListener::mouseMoved);
            }

            public void mouseDragged(MouseEvent e) {
                fire(motionListeners, e, EditorMouseMotionListener::mouseDragged);
            }
        };
        pane.addMouseListener(adapter);
        pane.addMouseMotionListener(adapter);
    }

    private <L> void fire(List<L> listeners, MouseEvent e, BiConsumer<L, EditorMouseEvent> call) {
        // Every event reports EDITING_AREA because the pane has no gutter; the IDE reports the
        // gutter areas for clicks there.
        EditorMouseEvent event = new EditorMouseEvent(this, e, EditorMouseEventArea.EDITING_AREA);
        for (L listener : listeners) call.accept(listener, event);
    }

    // Routes user edits of the pane to the DocumentImpl; the mirror then applies them to the pane.
    private class Filter extends DocumentFilter {
        public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
            if (mirroring) fb.insertString(offset, s, a);
            else document.insertString(offset, normalize(s));
        }

        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            if (mirroring) fb.remove(offset, length);
            else document.deleteString(offset, offset + length);
        }

        public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
            if (mirroring) fb.replace(offset, length, s, a);
            else document.replaceString(offset, offset + length, normalize(s));
        }

        private String normalize(String s) {
            return s == null ? "" : s.replace("\r\n", "\n").replace('\r', '\n');
        }
    }

    private class Caret implements CaretModel {
        public void addCaretListener(CaretListener listener) {
            caretListeners.add(listener);
        }

        public void removeCaretListener(CaretListener listener) {
            caretListeners.remove(listener);
        }

        public LogicalPosition getLogicalPosition() {
            return offsetToLogicalPosition(getOffset());
        }

        public void moveToLogicalPosition(LogicalPosition pos) {
            moveToOffset(logicalPositionToOffset(pos));
        }

        public int getOffset() {
            return pane.getCaretPosition();
        }

        public void moveToOffset(int offset) {
            pane.setCaretPosition(clamp(offset));
        }
    }

    // The selection is the pane's caret mark..dot; setSelection keeps the caret at a selection end.
    private class Selection implements SelectionModel {
        public int getSelectionStart() {
            return pane.getSelectionStart();
        }

        public int getSelectionEnd() {
            return pane.getSelectionEnd();
        }

        public boolean hasSelection() {
            return pane.getSelectionStart() != pane.getSelectionEnd();
        }

        public String getSelectedText() {
            return hasSelection() ? document.getText().substring(getSelectionStart(), getSelectionEnd()) : null;
        }

        public void setSelection(int startOffset, int endOffset) {
            int start = clamp(Math.min(startOffset, endOffset));
            int end = clamp(Math.max(startOffset, endOffset));
            if (pane.getCaretPosition() == start) setMarkAndDot(end, start);
            else setMarkAndDot(start, end);
        }

        public void removeSelection() {
            setMarkAndDot(pane.getCaretPosition(), pane.getCaretPosition());
        }
    }

    private class Scrolling implements ScrollingModel {
        public int getVerticalScrollOffset() {
            return scrollPane.getViewport().getViewPosition().y;
        }

        public void scrollToCaret(ScrollType scrollType) {
            scrollToCaret(scrollType, true);
        }

        // Before the first layout there is no caret rectangle: try once more later.
        private void scrollToCaret(ScrollType scrollType, boolean retry) {
            Rectangle r = rectangleAt(pane.getCaretPosition());
            if (r == null) {
                if (retry) SwingUtilities.invokeLater(() -> scrollToCaret(scrollType, false));
                return;
            }
            if (scrollType == ScrollType.CENTER) {
                JViewport viewport = scrollPane.getViewport();
                int height = viewport.getExtentSize().height;
                int y = Math.max(0, Math.min(r.y - (height - r.height) / 2, pane.getHeight() - height));
                viewport.setViewPosition(new Point(viewport.getViewPosition().x, y));
            }
            r.width = Math.max(r.width, charWidth());
            pane.scrollRectToVisible(r);
        }
    }

    // The host draws no whitespace marks, folding outline or line markers, so these flags change nothing.
    private static class Settings implements EditorSettings {
        public void setWhitespacesShown(boolean value) {
        }

        public void setFoldingOutlineShown(boolean value) {
        }

        public void setLineMarkerAreaShown(boolean value) {
        }

        public int getAdditionalLinesCount() {
            return 0;
        }
    }
}
