package com.eldatra.common.gui.util;

import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
    A DecoratedPanel shows a MockTitleBar (optional), a JToolBar (optional), and a JComponent in a box layout from top to bottom.
*/
public class DecoratedPanel extends JPanel
{
    /** 
        Instantiates a decorated JComponent with a MockTitleBar using aTitle and a JToolBar.
        @param aTitle The title for the MockTitleBar.  May be null.
        @param aToolBar The JToolBar shown above aComponent.  May be null.
        @param aComponent The JComponent to be decorated.
    */
    public DecoratedPanel(String aTitle, JToolBar aToolBar, JComponent aComponent) 
    {
        // A null title means no title bar at all, not an empty one.
        MockTitleBar titleBar = null;
        if (aTitle != null) {
            titleBar = new MockTitleBar(aTitle);
        }
        init(titleBar, aToolBar, aComponent);
    }
    
    /** 
        Instantiates a decorated JComponent with the specified MockTitleBar and JToolBar.
        @param aTitleBar The MockTitleBar.  May be null.
        @param aToolBar The JToolBar.  May be null.
        @param aComponent The JComponent to be decorated.
    */
    public DecoratedPanel(MockTitleBar aTitleBar, JToolBar aToolBar, JComponent aComponent) 
    {
        init(aTitleBar, aToolBar, aComponent);
    }
    
    /**
     * Children are stacked top to bottom in the order title bar, tool bar, component; a null title
     * bar or tool bar is simply left out, but aComponent must not be null.
     */
    private void init(MockTitleBar aTitleBar, JToolBar aToolBar, JComponent aComponent)
    {
        // BoxLayout needs this panel as its target, so it is built after the panel exists and set
        // before any child is added.
        LayoutManager layout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(layout);
        if (aTitleBar != null) {
            // Every child gets the same left alignment because BoxLayout lines up children by
            // their alignment; mixed values would offset them against each other.
            aTitleBar.setAlignmentX(LEFT_ALIGNMENT);
            add(aTitleBar);
        }
        if (aToolBar != null) {
            aToolBar.setAlignmentX(LEFT_ALIGNMENT);
            add(aToolBar);
        }
        aComponent.setAlignmentX(LEFT_ALIGNMENT);
        add(aComponent);
    }
}
