/*
 * A ButtonGroup reports each selection to a dispatcher by the button's position, so that peer
 * groups can be kept in step. m_working blocks re-entry: if the dispatcher selects buttons in this
 * group while it handles the report, those calls change the selection without reporting again.
 */
package com.eldatra.common.gui.javax;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class PeerButtonGroup extends ButtonGroup
  {
    private PeerButtonGroupDispatcher m_peerButtonGroupDispatcher = null;
    private boolean m_working = false;

    public void setPeerButtonGroupController( PeerButtonGroupDispatcher aPeerButtonGroupDispatcher )
      {
      m_peerButtonGroupDispatcher = aPeerButtonGroupDispatcher;
      }

    /**
     * Position follows the order of getElements and counts from 0, so the third button added gives
     * 2; a model not in the group gives -1.
     */
    private int getIndex( ButtonModel aButtonModel )
      {
      int anIndex = 0;
      boolean anIsFoundFlag = false;

      Enumeration anEnumeration = getElements();
      while (( anEnumeration.hasMoreElements() ))
        {
        AbstractButton aButton = (AbstractButton)anEnumeration.nextElement();
        if (( aButton.getModel().equals( aButtonModel )))
          {
          anIsFoundFlag = true;
          break;
          }

        anIndex++;
        }

      return anIsFoundFlag ? anIndex : (-1);
      }
      
    public void setSelected( ButtonModel aButtonModel, boolean anIsSelectedFlag )
      {
      super.setSelected( aButtonModel, anIsSelectedFlag );

      // Deselection is never reported, and nothing is reported until a dispatcher is set.
      if ((anIsSelectedFlag) &&
          (m_peerButtonGroupDispatcher != null) &&
          (! m_working ))
        {
        m_working = true;

        int aSelectedButtonIndex = getIndex( aButtonModel );
        if (( aSelectedButtonIndex > (-1)))
          {
          m_peerButtonGroupDispatcher.setSelected( this, aSelectedButtonIndex, anIsSelectedFlag );
          }

        m_working = false;
        }
      }
  }
