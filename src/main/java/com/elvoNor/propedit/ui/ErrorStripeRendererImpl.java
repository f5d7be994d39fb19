package com.elvoNor.propedit.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.markup.ErrorStripeRenderer;
import com.intellij.openapi.editor.markup.HighlighterLayer;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.LightweightHint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A narrow Swing panel beside an editor that paints one marker per range highlighter with an
 * error-stripe colour, plus a status icon. paint collects those highlighters from the document's
 * markup model for the project and maps their start and end lines to vertical positions within the
 * editor's vertical scroll-bar track. It then picks the icon from the most severe layer seen.
 * Hovering a marker shows its tooltip in a lightweight hint and a hand cursor, and clicking moves
 * the caret there. setEditor must be called before any paint or mouse event, because each of those
 * paths dereferences editor.
 */
public class ErrorStripeRendererImpl extends JPanel implements ErrorStripeRenderer {
    private Editor editor;
    /**
     * The hint currently shown, if any; it is hidden on the next mouse move or when the mouse
     * leaves the panel.
     */
    private LightweightHint hint;
    /**
     * While true, paint draws only the in-progress icon and skips the markers and result icons.
     */
    private boolean analysisStarted;
    private Project myProject;

    public ErrorStripeRendererImpl(Project project) {
        setPreferredSize(new Dimension(12, 100));
        addMouseMotionListener(new MyMouseMotionAdapter());
        addMouseListener(new MyMouseAdapter());
        this.myProject = project;
    }

    public void setAnalysisStarted (boolean value) {
        analysisStarted = value;
    }

    public String getTooltipMessage() {
        return "Analyzing for syntactic correctness";
    }

    public void paint(Component c, Graphics g, Rectangle r) {
        // The in-progress icon is always painted first; when analysis is not running, a result
        // icon is painted over it at the same spot.
        Icon icon = IconLoader.getIcon("/general/errorsInProgress.png");
        icon.paintIcon(c, g, 1, 1);


        if (!analysisStarted) {

            ArrayList highlighters = getErrorStripeHighlihgters();
            boolean errorExists = false;
            boolean warningExists = false;
            for (int i=0; i<highlighters.size() ;i++) {
                RangeHighlighter highlighter = (RangeHighlighter)highlighters.get(i);
                if (highlighter.isValid()) {

                    int startOffsetLine = highlighter.getDocument().getLineNumber(highlighter.getStartOffset());
                    int endOffsetLine = highlighter.getDocument().getLineNumber(highlighter.getEndOffset());
                    int markerY = translateLineToHeight(startOffsetLine);

                   int markerYEnd = translateLineToHeight(endOffsetLine);
                   // Keeps a marker at least 2 pixels tall, so a highlight within a single line
                   // stays visible.
                   int markerHeight = Math.max(markerYEnd - markerY, 2);

                    Color color = highlighter.getErrorStripeMarkColor();
                    g.setColor(color);
                    int markerWidth = getWidth();
                    int markerX = 1;
                    // Thin marks take half the width and shift right by a quarter of it; a width
                    // of 12 gives markerWidth 6 and markerX 4, drawn 5 pixels wide.
                    if (highlighter.isThinErrorStripeMark()) {
                        markerWidth /= 2;
                        markerX += markerWidth / 2;
                    }
                    g.fill3DRect(markerX, markerY, markerWidth - 1, markerHeight, true);

                    // A warning is recorded only while no error has been seen, and the icon choice
                    // below checks errors first, so errors always win.
                    if (!errorExists && highlighter.getLayer() == HighlighterLayer.ERROR) {
                        errorExists = true;
                    }
                    else if (!errorExists && !warningExists && highlighter.getLayer() == HighlighterLayer.WARNING) {
                        warningExists = true;
                    }
                }
            }
            if (errorExists) {
                icon = IconLoader.getIcon("/general/errorsFound.png");
                icon.paintIcon(c, g, 1, 1);
            }
            else if (warningExists) {
                icon = IconLoader.getIcon("/general/warningsFound.png");
                icon.paintIcon(c, g, 1, 1);
            }
            else {
                icon = IconLoader.getIcon("/general/errorsOK.png");
            icon.paintIcon(c, g, 1, 1);
            }
        }
    }

    /**
     * Returns only highlighters with a non-null stripe colour, sorted ascending by layer, so
     * higher layers are painted later and end up on top. The list is empty if the markup model is
     * null.
     */
    private ArrayList getErrorStripeHighlihgters() {

        ArrayList highlighters = new ArrayList();
        MarkupModel markupModel = editor.getDocument().getMarkupModel(myProject);
        if (markupModel != null) {
        RangeHighlighter[] allHighlighters = markupModel.getAllHighlighters();

            for (int i=0; i<allHighlighters.length ;i++) {
                if (allHighlighters[i].getErrorStripeMarkColor()!=null)
                    highlighters.add(allHighlighters[i]);
            }
        }
        Collections.sort(highlighters, new Comparator() {
            public int compare(Object o1, Object o2) {
                RangeHighlighter rangeghl1 = (RangeHighlighter) o1;
                RangeHighlighter rangeghl2 = (RangeHighlighter) o2;
                return	rangeghl1.getLayer() - rangeghl2.getLayer();
            }
        } );
        return highlighters;
    }

    /**
     * Swing's paint draws the panel itself and then delegates to the ErrorStripeRenderer paint
     * over the whole panel bounds.
     */
    public void paint(Graphics g) {
        super.paint(g);
        paint(this, g, new Rectangle(0, 0, getWidth(), getHeight()));
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
        repaint();
    }

    private int translateLineToHeight(int offsetLine) {
    // Relies on the editor's content component having a JScrollPane as its grandparent; any other
    // layout causes a ClassCastException.
    JScrollBar scrollBar = ((JScrollPane)editor.getContentComponent().getParent().getParent()).getVerticalScrollBar();
      int scrollBarHeight = scrollBar.getHeight();
        int topSpace = getTopSpace(scrollBar);
        int bottomSpace = getBottomSpace(scrollBar);
        int clearScrollBarHeight = scrollBarHeight - topSpace - bottomSpace;
        // Additional lines from the editor settings count as displayed, matching the scrollable
        // height.
        int displayedLineCount = editor.getDocument().getLineCount() + editor.getSettings().getAdditionalLinesCount();
    int lineHeightOnStripe = clearScrollBarHeight/displayedLineCount;
    if (lineHeightOnStripe < editor.getLineHeight()) {
        return topSpace+(clearScrollBarHeight * offsetLine) / displayedLineCount;
    }
        return topSpace+(offsetLine * editor.getLineHeight());
    }

    private int getTopSpace(JScrollBar scrollBar) {
    Insets insets = scrollBar.getInsets();
    ScrollBarUI scrollBarUI = scrollBar.getUI();
    if (scrollBarUI instanceof BasicScrollBarUI) {
        try {
        // Reads BasicScrollBarUI's private incrButton field reflectively and adds its height to
        // the top inset; any exception falls through to the fixed sizes below.
        Field field = BasicScrollBarUI.class.getDeclaredField("incrButton");
        field.setAccessible(true);
        JButton incrButton = (JButton)field.get(scrollBarUI);
        if (incrButton!=null) return insets.top + incrButton.getHeight();
        } catch(Exception e) {
        }
    }
    // The fallback is 30 pixels for the Aqua scroll-bar UI class name and 15 pixels otherwise.
    if ("apple.laf.AquaScrollBarUI".equals(scrollBarUI.getClass().getName())) return insets.top+30;
        return insets.top+15;
    }

    private int getBottomSpace(JScrollBar scrollBar) {
    Insets insets = scrollBar.getInsets();
    ScrollBarUI scrollBarUI = scrollBar.getUI();
    if (scrollBarUI instanceof BasicScrollBarUI) {
        try {
        // Same reflective lookup as getTopSpace, using decrButton's height for the bottom space
        // and falling back to 15 pixels.
        Field field = BasicScrollBarUI.class.getDeclaredField("decrButton");
        field.setAccessible(true);
        JButton decrButton = (JButton)field.get(scrollBarUI);
        if (decrButton!=null) return insets.bottom + decrButton.getHeight();
        } catch(Exception e) {
        }
    }
        return insets.bottom+15;
    }

    private class MyMouseMotionAdapter extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent e) {
            // Hiding the previous hint first means at most one hint is visible at a time.
            if (hint != null && hint.isVisible()) {
                hint.hide();
            }
            ArrayList highlighters = getErrorStripeHighlihgters();
            Document document = editor.getDocument();

         for (int i=0; i<highlighters.size();i++) {
                RangeHighlighter highlighter = (RangeHighlighter)highlighters.get(i);

                // The hit test spans from the start line's y to the end line's y, with 1 pixel of
                // tolerance on each side.
                if ((e.getY() <= translateLineToHeight(document.getLineNumber(highlighter.getEndOffset()))+1)  &&
                    (e.getY() >= translateLineToHeight(document.getLineNumber(highlighter.getStartOffset())) -1)) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    Object tooltipObject = highlighter.getErrorStripeTooltip();
                    if (tooltipObject != null) {
                        // Converts the point to layered-pane coordinates and moves it left by the
                        // label width plus 20, so the hint sits left of the stripe.
                        Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(),
                                editor.getComponent().getRootPane().getLayeredPane());
                        JLabel label = new JLabel(tooltipObject.toString());
                        p.x -= label.getPreferredSize().width + 20;
                        label.setBorder(BorderFactory
                                .createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                                BorderFactory.createEmptyBorder(0, 5, 0, 5)));
                        label.setForeground(Color.black);
                        label.setBackground(new Color(255,255,240));
                        label.setOpaque(true);
                        hint = new LightweightHint(label);
                        hint.show(editor.getComponent().getRootPane().getLayeredPane(), p.x, p.y);
                    }
                    // Stops at the first match, which is the lowest layer because of the sort, and
                    // keeps the hand cursor.
                    return;
                }
            }
        // No marker is under the pointer, so the hand cursor is reset.
        if (getCursor().equals(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        }
    }

    private class MyMouseAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            ArrayList highlighters = getErrorStripeHighlihgters();
            Document document = editor.getDocument();
            // Unlike mouseMoved, this loop does not stop at the first match: each matching
            // highlighter moves the caret in turn, so the last match in layer order decides where
            // the caret ends up.
            for (int i=0; i<highlighters.size();i++) {
                RangeHighlighter highlighter = (RangeHighlighter)highlighters.get(i);
                int startOffset = highlighter.getStartOffset();
                int endOffset = highlighter.getEndOffset();
                if ((e.getY() <= translateLineToHeight(document.getLineNumber(endOffset))+1) &&
                     (e.getY() >= translateLineToHeight(document.getLineNumber(startOffset))-1) ) {
                    editor.getCaretModel().moveToOffset(startOffset);
                    editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
                }
            }
            // Focus goes back to the editor after any click, whether or not it hit a marker.
            editor.getContentComponent().requestFocus();
        }

        public void mouseExited(MouseEvent e) {
            if (hint != null && hint.isVisible()) {
                hint.hide();
            }
        }
    }

    public boolean isAnalysisStarted() {
        return analysisStarted;
    }
}
