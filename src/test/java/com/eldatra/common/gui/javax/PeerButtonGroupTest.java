package com.eldatra.common.gui.javax;

import javax.swing.JRadioButton;

import junit.framework.TestCase;

public class PeerButtonGroupTest extends TestCase
{
	public void testSelectionIsMirroredInPeerGroups()
	{
		PeerButtonGroupDispatcher dispatcher = new PeerButtonGroupDispatcher();
		JRadioButton[][] buttons = new JRadioButton[3][3];
		for (int g = 0; g < 3; g++)
		{
			PeerButtonGroup group = new PeerButtonGroup();
			for (int b = 0; b < 3; b++)
			{
				buttons[g][b] = new JRadioButton("b" + b);
				group.add(buttons[g][b]);
			}
			dispatcher.addPeerButtonGroup(group);
		}
		// Selecting index 2 in the middle group must select index 2 in all three groups.
		buttons[1][2].setSelected(true);
		for (int g = 0; g < 3; g++)
		{
			assertTrue(buttons[g][2].isSelected());
			assertFalse(buttons[g][0].isSelected());
		}
		// A click on index 0 in the first group must move the selection to index 0 in the last
		// group as well.
		buttons[0][0].doClick();
		assertTrue(buttons[2][0].isSelected());
		assertFalse(buttons[2][2].isSelected());
	}
}
