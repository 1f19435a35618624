package com.eldatra.common.gui.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This will provide a generic mechanism for creating menus
 * without having to figure out how to layout the panel.
 *
 * To use this class, construct it with a list of menu items
 * (MenuActions) or a single MenuAction; selecting an item
 * executes the command of its MenuAction.
 */
public class GenericMenu extends JMenu implements ActionListener {
	private Vector m_menuActions;
	FetchGuiMain m_fetchGuiMain;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor (for subclasses that want to create their menu actions ...
	 */
	public GenericMenu (
			Vector someMenuActions, String aMenuName, FetchGuiMain aFetchGuiMain) {
		super();
		init(someMenuActions, aMenuName, aFetchGuiMain);
	}
	/**
	 * Constructor for a menu with a single menu action.
	 */
	public GenericMenu (
			MenuAction aMenuAction, String aMenuName, FetchGuiMain aFetchGuiMain) {
		// This constructor calls JMenu's no-arg constructor implicitly, and then does the same
		// initialization as the Vector form.
		Vector aVector = new Vector(1);
		aVector.add(aMenuAction);
		init(aVector, aMenuName, aFetchGuiMain);
	}
	/**
	 * Initialize the menu.
	 * @param someMenuActions the items to add to this menu
	 */
	public void init (
			Vector someMenuActions, String aMenuName, FetchGuiMain aFetchGuiMain) {
		setText(aMenuName);
		// The caller's Vector is kept by reference, not copied. Changes made to it later affect
		// dispatch but not the items already shown.
		m_menuActions = someMenuActions;
		m_fetchGuiMain = aFetchGuiMain;
		// iterate through the menu, adding items
		JMenuItem aMenuItem = null;
		// Every element must be a MenuAction, or the cast throws ClassCastException.
		for (int i = 0; i < m_menuActions.size(); i++) {
			aMenuItem = new JMenuItem(((MenuAction) m_menuActions.get(i)).getText());
			aMenuItem.addActionListener(this);
			add(aMenuItem);
		}
	}
// --------------------------------------------------------
//					overriding methods
// --------------------------------------------------------
	/**
	 * Actionlister implementation
	 * @param anActionEvent
	 */
	public void actionPerformed (ActionEvent anActionEvent) {
		// The wait cursor is set on the menu itself. Because it is not restored in a finally
		// block, an exception from doIt leaves the cursor waiting.
		CursorManager.getCurrent().waitCursor(this);
		// find the command to handle the event
		int i = 0;
		boolean aCommandIsFound = false;
		// The first action whose text equals the item's action command is run. If no text matches,
		// nothing runs.
		while (i < m_menuActions.size() && !aCommandIsFound) {
			if (((MenuAction) m_menuActions.get(i)).getText().equals(anActionEvent.getActionCommand())) {
				aCommandIsFound = true;
				((MenuAction) m_menuActions.get(i)).getCommand().doIt();
			}
			else i++;
		}
		CursorManager.getCurrent().defaultCursor(this);
	}
}
