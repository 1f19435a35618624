/*
 * JUnit 3 tests for Menus that build small menu trees on a JMenu, JMenuBar or JPopupMenu and check
 * lookups by text and by path. Most tree-building tests also show the tree in a frame from
 * Windows.TESTbuildAndShowFrame. In the XXX-prefixed methods, a frame button whose Action calls
 * releaseLock wakes the test thread blocked in waitForLock. The test then makes its next change to
 * the shown menus, one change per click.
 */
package com.eldatra.common.util.swing;

import com.eldatra.common.gui.mvc.FetchFrame;
import com.eldatra.common.gui.mvc.ViewUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

//===========================================================================
// MenusTest
//==========================================================================
public class MenusTest extends TestCase 
{
	//----------------------------------------------------------------------
	private	void	waitForLock(Object lock)	{
		// Blocks the test thread on the lock's monitor until releaseLock runs, normally from a
		// button Action; an interrupt just ends the wait early.
		synchronized (lock) {
			try	{lock.wait();}
			catch	(InterruptedException	exception)	{}
			}
		}
	//----------------------------------------------------------------------
	private	void	releaseLock(Object lock)	{
		// notifyAll wakes every thread waiting on the lock, but waitForLock must already be
		// waiting, because a notify sent earlier is not remembered.
		synchronized (lock) {lock.notifyAll();}
		}
	//----------------------------------------------------------------------
	public MenusTest(String testName)	{
		super(testName);
		}
	//----------------------------------------------------------------------
	public static Test suite() {
		// A TestSuite built from the class collects the public no-argument methods whose names
		// start with test.
		TestSuite	suite = new TestSuite(MenusTest.class);
		return suite;
		}
	//----------------------------------------------------------------------
	protected void setUp() {
		}
	//----------------------------------------------------------------------
	protected void tearDown() {
		}
	//----------------------------------------------------------------------
	public	void	test1() {
		// The Action gives the item its first text, TEST; the setText call below replaces it.
		Action	action = new AbstractAction("TEST") {
			public void actionPerformed(ActionEvent event)	{
				System.err.println("In TEST.actionPerformed()");
				}
			};
		JMenu	menu = new JMenu();
		JMenuItem	menuItem = new JMenuItem(action);
		menu.add(menuItem);
		menuItem.setText("FILE");
		// Text lookup uses the item's current text, so FILE matches and the Action's name TEST no
		// longer does.
		assertEquals(
			menuItem,
			Menus.getChildMenuItem(menu, "FILE"));
		assertNull(Menus.getChildMenuItem(menu, "TEST"));
		}
	//----------------------------------------------------------------------
	public	void	test2() {
		JMenu		menu = new JMenu();
		JMenu		menu1   = new JMenu("Level1");
		JMenuItem	menuItem2  = new JMenuItem("Level2");
		menu.add(menu1);
		menu1.add(menuItem2);
		// The search starts at the nested submenu itself, so only that submenu's own entries are
		// candidates.
		assertEquals(menuItem2, Menus.getChildMenuItem(menu1, "Level2"));
		}
	//---------------------------------------------------------------
	public	void	test3() {
		JMenuBar	menuBar = new JMenuBar();
		JMenu	menu = menuBar.add(new JMenu("Test"));
		JMenu	menuA = new JMenu("A");
		JMenu	menuB = new JMenu("B");
		JMenuItem	menuItemC = new JMenuItem("C");
		JMenuItem	menuItemAA = new JMenuItem("A A");
		JMenuItem	menuItemAB = new JMenuItem("A B");
		JMenuItem	menuBA = new JMenu("B A");
		JMenuItem	menuItemBAA = new JMenuItem("B A A");
		JMenuItem	menuItemBAB = new JMenuItem("B A B");
		menu.add(menuA);
		menu.add(menuB);
		menu.add(menuItemC);
		menuA.add(menuItemAA);
		menuA.add(menuItemAB);
		menuB.add(menuBA);
		menuBA.add(menuItemBAA);
		menuBA.add(menuItemBAB);
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JLabel(""));
		ViewUtils.removeWindowListeners(frame);
		frame.setJMenuBar(menuBar);
		frame.pack();
		String[]	menuTextChain1 = {"A", "A A"};
		// The JMenu overload is given the Test menu, so each path starts at that menu's children
		// rather than at the bar.
		assertEquals(
			menuItemAA,
			Menus.getDescendentMenuItem(menu, menuTextChain1));
		String[]	menuTextChain2 = {"B", "B A", "B A B"};
		assertEquals(
			menuItemBAB,
			Menus.getDescendentMenuItem(menu, menuTextChain2));
		String[]	menuTextChain3 = {"B", "B A", "XXX"};
		// The last element is missing, so the result is null even though the first two steps
		// succeed.
		assertNull(Menus.getDescendentMenuItem(menu, menuTextChain3));
		}
	//----------------------------------------------------------------------
	public	void	test4() {
		JPopupMenu	popup = new JPopupMenu();
		JMenu	menuA = new JMenu("A");
		JMenu	menuB = new JMenu("B");
		JMenuItem	menuItemC = new JMenuItem("C");
		JMenuItem	menuItemAA = new JMenuItem("A A");
		JMenuItem	menuItemAB = new JMenuItem("A B");
		JMenuItem	menuBA = new JMenu("B A");
		JMenuItem	menuItemBAA = new JMenuItem("B A A");
		JMenuItem	menuItemBAB = new JMenuItem("B A B");
		popup.add(menuA);
		popup.add(menuB);
		popup.add(menuItemC);
		menuA.add(menuItemAA);
		menuA.add(menuItemAB);
		menuB.add(menuBA);
		menuBA.add(menuItemBAA);
		menuBA.add(menuItemBAB);
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JLabel("  "));
		ViewUtils.removeWindowListeners(frame);
		frame.getContentPane().addMouseListener
			(Components.createPopupListener(popup));
		String[]	menuTextChain1 = {"A", "A A"};
		// The JComponent overload resolves the first element through the popup, where it must name
		// a submenu; the JMenu overload then walks the rest.
		assertEquals(
			menuItemAA,
			Menus.getDescendentMenuItem(popup, menuTextChain1));
		String[]	menuTextChain2 = {"B", "B A", "B A B"};
		assertEquals(
			menuItemBAB,
			Menus.getDescendentMenuItem(popup, menuTextChain2));
		String[]	menuTextChain3 = {"B", "B A", "XXX"};
		assertNull(Menus.getDescendentMenuItem(popup, menuTextChain3));
		}
	//----------------------------------------------------------------------
	// Methods prefixed XXX wait for a person to click, so JUnit 3 does not run them.
	public	void	XXXtest5() {
		final Object	lock = new Object();
		Action	action = new AbstractAction("Change Menu Action") {
			public void actionPerformed(ActionEvent event) {
				releaseLock(lock);
				}
			};
		Action	action2 = new AbstractAction("ORIGINAL MENU ACTION") {
			public void actionPerformed(ActionEvent event) {
				}
			};
		Action	action3 = new AbstractAction("NEW MENU ACTION") {
			public void actionPerformed(ActionEvent event) {
				}
			};
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JButton(action));
		ViewUtils.removeWindowListeners(frame);
		JMenuBar	menuBar= new JMenuBar();
		JMenu	menu = menuBar.add(new JMenu("File"));
		JMenuItem	menuItem=   menu.add(new JMenuItem(action2));
		frame.setJMenuBar(menuBar);
		frame.pack();
		// Blocks until the Change Menu Action button is clicked.
		waitForLock(lock);
		// setAction reconfigures the shown item from action3, so its text changes from ORIGINAL
		// MENU ACTION to NEW MENU ACTION.
		menuItem.setAction(action3);
		}
	//----------------------------------------------------------------------
	public	void	test6() {
		JPopupMenu	popup = new JPopupMenu();
		JMenu	menuA = new JMenu("A");
		JMenu	menuB = new JMenu("B");
		JMenuItem	menuItemC = new JMenuItem("C");
		JMenuItem	menuItemAA = new JMenuItem("A A");
		JMenuItem	menuItemAB = new JMenuItem("A B");
		JMenuItem	menuBA = new JMenu("B A");
		JMenuItem	menuItemBAA = new JMenuItem("B A A");
		JMenuItem	menuItemBAB = new JMenuItem("B A B");
		popup.add(menuA);
		popup.add(menuB);
		popup.add(menuItemC);
		menuA.add(menuItemAA);
		menuA.add(menuItemAB);
		menuB.add(menuBA);
		menuBA.add(menuItemBAA);
		menuBA.add(menuItemBAB);
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JLabel("  "));
		ViewUtils.removeWindowListeners(frame);
		frame.getContentPane().addMouseListener
			(Components.createPopupListener(popup));
		// A JMenu is a JMenuItem, so getChildMenuItem finds submenu A just as it finds plain item
		// C.
		assertEquals(menuA, Menus.getChildMenuItem(popup, "A"));
		assertEquals(menuItemC, Menus.getChildMenuItem(popup, "C"));
		}
	//---------------------------------------------------------------
	public	void	XXXtest7() {
		JMenuBar	menuBar = new JMenuBar();
		JMenu		menu = menuBar.add(new JMenu("Test"));
		JMenu		menuA = new JMenu("A");
		JMenu		menuB = new JMenu("B");
		JMenuItem	menuItemC = new JMenuItem("C");
		JMenuItem	menuItemAA = new JMenuItem("A A");
		JMenuItem	menuItemAB = new JMenuItem("A B");
		JMenuItem	menuBA = new JMenu("B A");
		JMenuItem	menuItemBAA = new JMenuItem("B A A");
		JMenuItem	menuItemBAB = new JMenuItem("B A B");
		menu.add(menuA);
		menu.add(menuB);
		menu.add(menuItemC);
		menuA.add(menuItemAA);
		menuA.add(menuItemAB);
		menuB.add(menuBA);
		menuBA.add(menuItemBAA);
		menuBA.add(menuItemBAB);
		final Object	lock = new Object();
		Action	action = new AbstractAction("Remove Next Menu Element") {
			public void actionPerformed(ActionEvent event) {
				releaseLock(lock);
				}
			};
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JButton(action));
		ViewUtils.removeWindowListeners(frame);
		frame.setJMenuBar(menuBar);
		frame.pack();
		waitForLock(lock);
		// Each removal waits for one more click. The order covers an item in a nested submenu, a
		// plain item, a submenu and finally the top-level menu on the bar.
		Menus.removeMenuItemFromParent(menuItemBAA);
		waitForLock(lock);
		Menus.removeMenuItemFromParent(menuItemC);
		waitForLock(lock);
		Menus.removeMenuItemFromParent(menuA);
		waitForLock(lock);
		Menus.removeMenuItemFromParent(menu);
		// revalidate makes the bar lay out again without the removed menu.
		menuBar.revalidate();
		}
	//----------------------------------------------------------------------
	public	void	XXXtest8() {
		JPopupMenu	popup = new JPopupMenu();
		JMenu	menuA = new JMenu("A");
		JMenu	menuB = new JMenu("B");
		JMenuItem	menuItemC = new JMenuItem("C");
		JMenuItem	menuItemAA = new JMenuItem("A A");
		JMenuItem	menuItemAB = new JMenuItem("A B");
		JMenuItem	menuBA = new JMenu("B A");
		JMenuItem	menuItemBAA = new JMenuItem("B A A");
		JMenuItem	menuItemBAB = new JMenuItem("B A B");
		popup.add(menuA);
		popup.add(menuB);
		popup.add(menuItemC);
		menuA.add(menuItemAA);
		menuA.add(menuItemAB);
		menuB.add(menuBA);
		menuBA.add(menuItemBAA);
		menuBA.add(menuItemBAB);
		final Object	lock = new Object();
		Action	action = new AbstractAction("Remove Next Menu Element") {
			public void actionPerformed(ActionEvent event) {
				releaseLock(lock);
				}
			};
		JPanel	panel = new JPanel();
		panel.add(new JLabel("Right click here for popup"));
		panel.add(new JButton(action));
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(panel);
		ViewUtils.removeWindowListeners(frame);
		frame.getContentPane().addMouseListener(
			Components.createPopupListener(popup));
		waitForLock(lock);
		// Same removal order as XXXtest7, applied to the popup tree, with no top-level bar menu to
		// remove.
		Menus.removeMenuItemFromParent(menuItemBAA);
		waitForLock(lock);
		Menus.removeMenuItemFromParent(menuItemC);
		waitForLock(lock);
		Menus.removeMenuItemFromParent(menuA);
		}
	//----------------------------------------------------------------------
	public	void	test9() {
		Action	action = new AbstractAction("ShowMessage") {
			public void actionPerformed(ActionEvent event) {
				// Clicking the frame button or the bar item shows a message dialog with no parent
				// window.
				JOptionPane.showMessageDialog(null, "Hello");
				}
			};
		JMenuBar	menuBar= new JMenuBar();
		menuBar.add(new JMenu("File"));
		// A plain JMenuItem goes on the bar beside a JMenu, which getChildMenu(JMenuBar, ...)
		// skips. There are no assertions, so the test only checks that such a bar can be built and
		// shown.
		menuBar.add(new JMenuItem(action));
		FetchFrame	frame =
			Windows.TESTbuildAndShowFrame(new JButton(action));
		ViewUtils.removeWindowListeners(frame);
		frame.setJMenuBar(menuBar);
		frame.pack();
		}
	//----------------------------------------------------------------------
	} // MenusTest
