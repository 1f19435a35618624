package com.eldatra.common.gui.application;

/**
 * This interface is used to define commands.
 */
public interface Command {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	public void doIt ();
}
