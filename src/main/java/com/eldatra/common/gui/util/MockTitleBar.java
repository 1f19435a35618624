package com.eldatra.common.gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
    The MockTitleBar is a colored JLabel set up with the internal frame title font and stretched horizontally
    to mimic the title bar of a typical JInternalFrame.
    
    When adding a MockTitleBar within a container, just set AlignmentX to BoxLayout.LEFT_ALIGNMENT to cause
    the label to stretch horizontally in the container.
*/
public class MockTitleBar extends JLabel
{
    public MockTitleBar(String aText)
    {
        super(aText);
        
        // A JLabel paints no background unless it is opaque, so the color below would not show
        // otherwise.
        setOpaque(true);
        
        setBackground(new Color(200,200,255));
        setForeground(Color.BLACK);

        Font titleFont = UIManager.getFont("InternalFrame.titleFont");
        setFont(titleFont);
        
        // Unbounded maximum width lets a BoxLayout stretch the label across the container while
        // its height stays at the preferred one.
        Dimension maxDimension = new Dimension(Integer.MAX_VALUE, getMaximumSize().height);
        setMaximumSize(maxDimension);
    }
}
