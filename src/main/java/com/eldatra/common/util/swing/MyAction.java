/*
 * Swing action that advances the new frame's stored side one step clockwise, then acts on it
 * according to the action's NAME: it shrinks the existing frame, moves the new frame beside it, or
 * does both.
 */
package com.eldatra.common.util.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MyAction extends AbstractAction {
	private final MyFrame newFrame;
	private final MyFrame existingFrame;

	MyAction(MyFrame newFrame, MyFrame existingFrame) {
		this.newFrame = newFrame;
		this.existingFrame = existingFrame;
	}

	public void actionPerformed(ActionEvent ev) {
		//rotate the location clockwise: NORTH, EAST, SOUTH, WEST
		if (newFrame.m_location == Windows.NORTH)
		{
			newFrame.m_location = Windows.EAST;
		}
		else if (newFrame.m_location == Windows.EAST)
		{
			newFrame.m_location = Windows.SOUTH;
		}
		else if (newFrame.m_location == Windows.SOUTH)
		{
			newFrame.m_location = Windows.WEST;
		}
		else if (newFrame.m_location == Windows.WEST)
		{
			newFrame.m_location = Windows.NORTH;
		}
		else
		{
			// Any other value, such as the NORTHEAST default set in MyFrame, restarts the cycle at
			// NORTH, so the first click after creation gives NORTH.
			newFrame.m_location = Windows.NORTH;
		}

		// NAME must hold a String; if it is unset, name.equals throws, and any other text only
		// rotates the side.
		String name = (String)getValue(NAME);
		if (name.equals("Shrink"))
			Windows.shrinkExistingWindowToFitNewWindow(existingFrame, newFrame, newFrame.m_location);
		else if (name.equals("Move"))
			Windows.positionNextTo(newFrame, existingFrame, newFrame.m_location);
		else if (name.equals("Shrink And Move"))
		{
			// Shrinking runs before positioning, with both calls given the same rotated side.
			Windows.shrinkExistingWindowToFitNewWindow(existingFrame, newFrame, newFrame.m_location);
			Windows.positionNextTo(newFrame, existingFrame, newFrame.m_location);
		}
	}
}
