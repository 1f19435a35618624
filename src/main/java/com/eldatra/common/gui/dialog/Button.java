package com.eldatra.common.gui.dialog;

import javax.swing.JButton;

/**
 * The button a ButtonPanel holds.
 */
public class Button extends JButton
  {
    /**
     * Passes the text to JButton and adds nothing else.
     */
    public Button( String aText )
      {
      super( aText );
      }
  }
