/*
 * A panel that lays out buttons in one flow row, aligned left or right, with a small top margin.
 * Only Button and PopupMenu may be added; every general Component add overload throws
 * FetchRuntimeException, so callers cannot place other children in it.
 */
package com.eldatra.common.gui.dialog;

import com.eldatra.common.error.FetchRuntimeException;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.PopupMenu;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ButtonPanel extends JPanel
  {
    public static final int LEFT_FLOW = FlowLayout.LEFT;
    public static final int RIGHT_FLOW = FlowLayout.RIGHT;

    private JPanel m_buttonPanel;
    
    /**
     * aFlowDirection goes straight to FlowLayout, so LEFT_FLOW or RIGHT_FLOW are the expected
     * values; the border leaves 5 pixels above and 1 on the other sides.
     */
    public ButtonPanel( int aFlowDirection )
      {
      setLayout( new FlowLayout( aFlowDirection ));
      setBorder( new EmptyBorder( new Insets( 5, 1, 1, 1 )));
      }
        
    public void add( Button aButton )
      {
      super.add( aButton );
      }

    public Component add( Component aComponent )
      {
      throw new FetchRuntimeException( "This add operation not supported." );
      }
        
    public Component add( Component aComponent, int anIndex )
      {
      throw new FetchRuntimeException( "This add operation not supported." );
      }

    public void add( Component aComponent, Object someConstraints )
      {
      throw new FetchRuntimeException( "This add operation not supported." );
      }

    public void add( Component aComponent, Object someConstraints, int anIndex )
      {
      throw new FetchRuntimeException( "This add operation not supported." );
      }

    public void add( PopupMenu aPopupMenu )
      {
      super.add( aPopupMenu );
      }

    public Component add( String aName, Component aComponent )
      {
      throw new FetchRuntimeException( "This add operation not supported." );
      }
  }
