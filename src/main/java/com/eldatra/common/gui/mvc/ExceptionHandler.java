/*
 * Shows errors in modal option dialogs. The main handle offers a details toggle and OK; the toggle
 * adds or removes a scrollable stack trace, and choosing it reopens the dialog recursively in the
 * opposite mode with the same message. The two simpler overloads show a plain error message box
 * with a title the caller chooses.
 */
package com.eldatra.common.gui.mvc;

import com.eldatra.common.util.javax.Throwables;
import com.eldatra.common.util.swing.TextPaneWrapPanel;
import com.eldatra.common.util.swing.Windows;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ExceptionHandler
  {
    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 200;

    public static void handle( Throwable aThrowable, Frame aParentFrame )
      {
      handle( aThrowable, aParentFrame, null, false );
      }

    public static void handle( Throwable aThrowable, Frame aParentFrame, String aMessage, boolean showDetails )
      {
      // A null or blank message falls back to the throwable's own message, or to empty text when
      // there is no throwable.
      if ( aMessage == null || aMessage.trim().length() == 0 )
        {
        if ( aThrowable == null )
          {
          aMessage = "";
          }
        else
          {
          aMessage = aThrowable.getMessage();
          }
        }
      
      String title = "Error";
      int optionType = JOptionPane.YES_NO_OPTION;
      int messageType = JOptionPane.ERROR_MESSAGE;
      Icon icon = null;
      Object [] messages;
      String [] options = new String[2];

      if ( showDetails )
        {
        // click Hide Details to switch to hidden details mode
        String stackTrace;

        if ( aThrowable == null )
          {
          stackTrace = "";
          }
        else
          {
          stackTrace = Throwables.getStackTraceAsString( aThrowable );
          }

        JTextPane textPane = new JTextPane();
        textPane.setText( stackTrace );

        TextPaneWrapPanel wrapPanel = new TextPaneWrapPanel( textPane, true );
        int aMaxWidth;
        int aMaxHeight;

        // Without a parent, the trace area may grow to half the screen; with a parent, to 75% of
        // the frame width and half its height. Each limit is then raised to at least 400 by 200.
        // For an 800x600 frame the limit is 600x300, and for a 400x300 frame the computed 300x150
        // becomes 400x200.
        if ( aParentFrame == null )
          {
          aMaxWidth = (int)( Windows.getScreenSize().getWidth() / 2 );
          aMaxHeight = (int)( Windows.getScreenSize().getHeight() / 2 );
          }
        else
          {
          aMaxWidth = (int)( Windows.getScreenSize().getWidth() / 2 );
          aMaxHeight = (int)( Windows.getScreenSize().getHeight() / 2 );
          
          aMaxWidth = (int)(aParentFrame.getWidth() * 0.75);
          aMaxHeight = aParentFrame.getHeight() / 2;
          }
        
        if ( aMaxWidth < MIN_WIDTH )
          {
          aMaxWidth = MIN_WIDTH;
          }
          
        if ( aMaxHeight < MIN_HEIGHT )
          {
          aMaxHeight = MIN_HEIGHT;
          }

        JScrollPane scrollPane = new JScrollPane( wrapPanel );
        scrollPane.setMinimumSize( new Dimension( MIN_WIDTH, MIN_HEIGHT ));
        scrollPane.setMaximumSize( new Dimension( aMaxWidth, aMaxHeight ));
        // The pane prefers its maximum size, so the dialog opens at that size.
        scrollPane.setPreferredSize( scrollPane.getMaximumSize() );

        messages = new Object[] { aMessage, scrollPane };
        options[0] = "Hide Details";
        }
      else
        {
        // click Show Details to switch to show details mode
        messages = new Object[] { aMessage };
        options[0] = "Show Details";
        }

      options[1] = "OK";
      // OK is the preselected button.
      Object initialValue = options[1];

      int result =
          JOptionPane.showOptionDialog( aParentFrame, messages, title, optionType, messageType, icon, options,
            initialValue );

      // showOptionDialog returns the index of the chosen option, and index 0 equals YES_OPTION, so
      // only the details button reopens the dialog; OK or closing the window ends here.
      if ( result == JOptionPane.YES_OPTION )
            {
            handle( aThrowable, aParentFrame, aMessage, !showDetails );
            }
      }

    public static void handle( Frame aParentFrame, String aMessage, String aTitle )
      {
      JOptionPane.showMessageDialog( aParentFrame, aMessage, aTitle, JOptionPane.ERROR_MESSAGE );
      }

    /**
     * For example, "Export" produces the message "Export not implemented yet."
     */
    public static void handleNotImplementedYet( Frame aParentFrame, String anOperation )
      {
      handle( aParentFrame, anOperation + " not implemented yet.", "Functionality currently not available." );
      }
  }
