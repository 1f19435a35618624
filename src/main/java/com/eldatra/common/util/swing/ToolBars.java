package com.eldatra.common.util.swing;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JToolBar;

//===========================================================================
// ToolBars
//===========================================================================
public class ToolBars 
{
	//---------------------------------------------------------------
	private	ToolBars() { }

	//---------------------------------------------------------------
	// Get the child button having the text buttonText
	//---------------------------------------------------------------
	public	static	JButton	
		getChildButton(
			JToolBar	parent,
			String		buttonText)	{
		// Returns the first JButton whose text equals buttonText, or null. Buttons with null text
		// and other kinds of components are skipped.
		JButton	child = null;
		Component[]	components= parent.getComponents();
		for (int	i = 0;
			(child == null) &&
			(i < components.length);
			i++)	{
			Component	candidate = components[i];
			if (candidate instanceof JButton)	{
				if ((((JButton) candidate).getText() != null) &&
					((JButton) candidate).getText().equals(buttonText))
					child= (JButton) candidate;
				}
			}
		return child;
		}

	//---------------------------------------------------------------
	} // ToolBars
