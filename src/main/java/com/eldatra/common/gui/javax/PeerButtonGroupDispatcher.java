package com.eldatra.common.gui.javax;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Keeps peer button groups in step: a selection in one group selects the button at the same
 * position in every other group.
 */
public class PeerButtonGroupDispatcher
  {
    /**
     * Holds PeerButtonGroups in the order they were added.
     */
    private List m_peerButtonGroups = new ArrayList();

    /**
     * Adds the group to the peers and makes this its dispatcher.
     */
    public void addPeerButtonGroup( PeerButtonGroup aPeerButtonGroup )
      {
      m_peerButtonGroups.add( aPeerButtonGroup );
      aPeerButtonGroup.setPeerButtonGroupController( this );
      }

    /**
     * Each group but the source selects its button at anIndex, counted from 0. Every group needs
     * more than anIndex buttons, or nextElement throws NoSuchElementException.
     */
    public void setSelected( PeerButtonGroup aSourceGroup, int anIndex, boolean anIsSelectedFlag )
      {
      Iterator i = m_peerButtonGroups.iterator();
      while (( i.hasNext() ))
        {
        PeerButtonGroup aGroup = (PeerButtonGroup)i.next();
        // The source group is skipped, since its own selection already happened.
        if (( aGroup != aSourceGroup ))
          {
          Enumeration anEnumeration = aGroup.getElements();
          for ( int j = 0; j < anIndex; j++ )
            {
            anEnumeration.nextElement();
            }
          aGroup.setSelected( ((AbstractButton)anEnumeration.nextElement()).getModel(), anIsSelectedFlag );
          }
        }
      }
  }
