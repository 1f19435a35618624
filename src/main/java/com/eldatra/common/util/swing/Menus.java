/*
 * Finds Swing menu entries by text or by Action, and detaches an entry from its container. Each
 * search is linear and returns the first match or null. getChildMenu and getChildMenuItem look one
 * level down. The getDescendentMenuItem pair walks a path of texts level by level: the JComponent
 * version resolves the first step on a menu bar or popup and hands the rest to the JMenu version.
 * removeMenuItemFromParent is the only method that changes a menu tree.
 */
package com.eldatra.common.util.swing;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Arrays;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//===============================================================
// Menus
//===============================================================
public class Menus 
{
	//---------------------------------------------------------------
	private	Menus() { }

	//---------------------------------------------------------------
	public	static	JMenu	getChildMenu(
		JMenuBar	menuBar,
		String		menuText)	{
		// The loop condition stops at the first match, so when titles repeat, the leftmost menu
		// wins.
		JMenu	child = null;
		for (int i = 0;
			(child == null) &&
			 (i < menuBar.getMenuCount());
			i++) {
			// getMenu(i) returns null for a bar child that is not a JMenu; such children are
			// skipped.
			JMenu	candidate = menuBar.getMenu(i);
			// Matching is an exact, case-sensitive equals on the menu's current text.
			if ((candidate != null) && candidate.getText().equals(menuText))
				child = candidate;
			}
		return child;
		}

	//---------------------------------------------------------------
	public	static	JMenu	getChildMenu(
		JPopupMenu	popupMenu,
		String		menuText)	{
		// The cast throws ClassCastException when the first entry with this text is a plain
		// JMenuItem rather than a submenu; a null result passes through unchanged.
		return (JMenu) getChildMenuItem(popupMenu, menuText);
		}

	//---------------------------------------------------------------
	public	static	JMenu	getChildMenu(
		JMenu	menu,
		String	menuText)	{
		// Same cast rule as the popup overload: a plain item with this text raises
		// ClassCastException.
		return (JMenu) getChildMenuItem(menu, menuText);
		}

	//---------------------------------------------------------------
	// returns the child menu item of  menuItemParent, having action
	//---------------------------------------------------------------
	public	static	JMenuItem	getChildMenuItem(
		JComponent	menuItemParent,
		Action		action)				{
		// Matching uses action.equals on each item's current Action, so an item whose Action was
		// replaced is no longer found by the old one.
		return	getChildMenuItem(menuItemParent, action, null);
		}
	//---------------------------------------------------------------
	// returns the child menu item of  menuItemParent, with text menuItemText
	//---------------------------------------------------------------
	public	static	JMenuItem	getChildMenuItem(
		JComponent	menuItemParent,
		String		menuItemText)		{
		return	getChildMenuItem(menuItemParent, null, menuItemText);
		}
	//---------------------------------------------------------------
	private	static JMenuItem	getChildMenuItem(
		JComponent	menuItemParent,
		Action		action,
		String		menuItemText) {;
		JMenuItem	child = null;
		Component[]	components;
		// A JMenu keeps its entries in its popup, so getMenuComponents is used instead of
		// getComponents. Any other parent, including a JMenuBar, raises FetchRuntimeException.
		if (menuItemParent instanceof JMenu)
			components= ((JMenu) menuItemParent).getMenuComponents();
		else if (menuItemParent instanceof JPopupMenu)
			components= menuItemParent.getComponents();
		else
			throw new FetchRuntimeException
				("Unexpected menuItemParent: '" + 
				 menuItemParent + "'.");
		for (int i = 0;
			(child == null) &&
			(i < components.length);
			i++)	{
			Component	candidate = components[i];
			// Non-item children such as separators are skipped; JMenu extends JMenuItem, so
			// submenus are candidates too.
			if (candidate instanceof JMenuItem)	{
				JMenuItem	menuItem = (JMenuItem) candidate;
				// A non-null action takes precedence, and the text argument is then ignored.
				if (action != null) {
					if (action.equals(menuItem.getAction()))
						child = menuItem;
					}
				else	{
					if (menuItem.getText().equals(menuItemText))
						child = menuItem;
					}
				}
			}
		return child;
		}
	//---------------------------------------------------------------
	// Iteratively descends the collection of menus/menuItems in
	// menuItemAncestor obeying the path defined by the strings in
	// menuItemTextPath
	//---------------------------------------------------------------
	public	static	JMenuItem	getDescendentMenuItem(
		JComponent	menuItemAncestor,
		String[]	menuItemTextPath)		{
		JMenuItem	descendent = null;
		JMenu		menu;
		// Only the first path element is resolved here; an empty path throws
		// ArrayIndexOutOfBoundsException at index 0.
		if (menuItemAncestor instanceof JMenuBar) {
			menu= getChildMenu(
				(JMenuBar)	menuItemAncestor,
				menuItemTextPath[0]);
			}
		else if (menuItemAncestor instanceof JPopupMenu) {
			// The cast requires the first element to name a submenu of the popup; a plain item
			// there raises ClassCastException.
			menu= (JMenu) getChildMenuItem(
				(JPopupMenu)	menuItemAncestor,
				menuItemTextPath[0]);
			}
		else
			throw new FetchRuntimeException
				("Unexpected menuItemAncestor: '" +
				 menuItemAncestor + "'.");
		if (menu != null) {
			if (menuItemTextPath.length == 1)
				descendent= menu;
			else	{
				String[]	reducedPath=
					Arrays.removeFirst(menuItemTextPath);
				// Because menu is declared JMenu, this call binds to the JMenu overload, which
				// walks the remaining texts in a loop.
				descendent= getDescendentMenuItem(
					menu,
					reducedPath);
				}
			}
		return descendent;
		}

	//---------------------------------------------------------------
	public	static	JMenuItem	getDescendentMenuItem(
		JMenu		ancestor,
		String[]	menuItemTextPath)		{
		JMenuItem	descendent = null;
		// The loop ends when the path is used up or the found entry is not a submenu. Example:
		// {"B", "B A", "XXX"} finds menu B, then menu B A, then nothing, so null is returned. A
		// plain item met before the end, as with {"C", "X"} under a menu holding item C, stops the
		// loop and is returned. An empty path returns null.
		for (int i = 0;
			(ancestor != null) &&
			(i < menuItemTextPath.length);
			i++)	{
			String	menuItemText = menuItemTextPath[i];
			descendent= getChildMenuItem(ancestor, menuItemText);
			if (descendent instanceof JMenu)
				ancestor=	(JMenu) descendent;
			else
				ancestor= null;
			}
		return descendent;
		}

	//---------------------------------------------------------------
	public	static	void	removeMenuItemFromParent(JMenuItem	menuItem) {
		// Items added to a JMenu sit in its popup, so they take the JPopupMenu branch. A null
		// parent or any other container leaves the tree unchanged.
		Container	parent = menuItem.getParent();
		if (parent != null)	{
			if (parent instanceof JMenuBar) {
				((JMenuBar) parent).remove(menuItem);
				}
			else if (parent instanceof JMenu) {
				((JMenu) parent).remove(menuItem);
				}
			else if (parent instanceof JMenuItem) {
				((JMenuItem) parent).remove(menuItem);
				}
			else if (parent instanceof JPopupMenu) {
				((JPopupMenu) parent).remove(menuItem);
				}
			}
		}

	//---------------------------------------------------------------
	} // Menus
