package com.eldatra.common.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Scrollable;

/**
 * Holds a text pane for a scroll pane. With line wrap on, the panel takes the width of the
 * viewport, so the pane wraps its lines; with it off, the pane keeps its full width and the
 * scroll pane scrolls sideways.
 */
public class TextPaneWrapPanel extends JPanel implements Scrollable {

    private final JTextPane m_textPane;
    private final boolean m_lineWrap;

    public TextPaneWrapPanel(JTextPane textPane, boolean lineWrap) {
        super(new BorderLayout());
        m_textPane = textPane;
        m_lineWrap = lineWrap;
        add(textPane, BorderLayout.CENTER);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Scroll steps are the pane's own, as if the pane sat in the viewport directly.
        return m_textPane.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return m_textPane.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    /**
     * True makes the viewport set the panel's width, which BorderLayout passes on to the pane, so
     * its lines wrap.
     */
    public boolean getScrollableTracksViewportWidth() {
        return m_lineWrap;
    }

    public boolean getScrollableTracksViewportHeight() {
        // Never tracks height: a long text makes the panel taller than the viewport and it scrolls
        // down.
        return false;
    }
}
