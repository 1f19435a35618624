/*
 * Shares one toggle action between a toggle button and a check-box menu item. A click on either
 * must flip the action's selected state and the other component's state.
 */
package com.eldatra.common.util.swing.toggleaction;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

import junit.framework.TestCase;

public class AbstractToggleActionTest extends TestCase
{
	public void testButtonAndMenuItemStayInStep()
	{
		AbstractToggleAction action = new AbstractToggleAction("Bold")
		{
		};
		JToggleButton button = new JToggleButton(action);
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		action.installActionPCL(button);
		action.installActionPCL(item);

		button.doClick();
		assertTrue(action.isSelected());
		assertTrue(item.isSelected());
		item.doClick();
		assertFalse(action.isSelected());
		assertFalse(button.isSelected());
	}
}
