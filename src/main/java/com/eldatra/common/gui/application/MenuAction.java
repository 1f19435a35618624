package com.eldatra.common.gui.application;

/**
 * This class is used to define menu actions ... a
 * single entity that has both its menu text and the
 * client that handles the command action when the
 * menu item is selected.
 */
public class MenuAction {
// --------------------------------------------------------
//					instance variables
// --------------------------------------------------------
	private String m_text;
	private Command m_command;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor.
	 * @param someText text associated with the menu item.
	 * @param aCommand The Command instance to execute when a
	 *			menu item is selected.
	 */
	public MenuAction (String someText, Command aCommand) {
		super();
		// The text serves both as the menu label and as the key GenericMenu uses to find this
		// command.
		m_text = someText;
		m_command = aCommand;
	}
	/**
	 * Return the current instance of the command to execute whenever
	 * the textual label is selected.
	 * @returns the command to execute whenever the textual label
	 *			is selected
	 */
	public Command getCommand () {
		return m_command;
	}
	/**
	 * Return the textual repr.
	 * @return text
	 */
	public String getText () {
		return m_text;
	}
}
