package com.eldatra.common.gui.mvc;

import javax.swing.JFrame;

/**
 * The frame the library's windows are shown in.
 */
public class FetchFrame extends JFrame
  {
    /**
     * @param title the window title, or null for none
     */
    public FetchFrame( String title )
      {
      // Adds nothing to JFrame beyond passing the title.
      super( title );
      }
  }
