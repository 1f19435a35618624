package com.eldatra.common.gui.application;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This class articulates the behavior for when functionality
 * is called for which has not yet been implemented.
 */
public class UnderConstruction {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Inform the user that the functionality is not yet available.
	 */
	public static void show (Component aParentComponent) {
		// This is a modal dialog, so it blocks until the user dismisses it. A null parent centers
		// it on the screen.
		JOptionPane.showMessageDialog(
						/*parentComponent*/ aParentComponent,
						/*message*/ "This functionality not yet available.",
						/*title*/ "Under Construction",
						/*messageType*/ JOptionPane.INFORMATION_MESSAGE,
						/*icon*/ null
		);
	}
}
