/*
 * A JButton set up for toolbars, with zero margins and any text placed centered under the icon.
 * Constructors take nothing, an Icon, an image file path, or a path plus text.
 */
package com.eldatra.common.gui.util;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ToolBarButton extends JButton
{
    /**
     * A single zero-inset Insets shared by every instance.
     */
    private static final Insets someMargins = new Insets(0,0,0,0);

    public ToolBarButton()
    {
        super();
        init();
    }
    
    public ToolBarButton(Icon anIcon)
    {
        super(anIcon);
        init();
    }
    
    public ToolBarButton(String anImageFile)
    {
        // The path is handed to ImageIcon, which loads the image from that file name.
        this(new ImageIcon(anImageFile));
    }
    
    public ToolBarButton(String anImageFile, String someText)
    {
        this(new ImageIcon(anImageFile));
        setText(someText);
    }
    
    private void init()
    {
        setMargin(someMargins);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
    }
}
