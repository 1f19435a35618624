package com.eldatra.common.gui.mvc;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;

/**
 * Component utility functions.  These are used by views, and
 * specifically to remove listeners when views are terminated.
 * 
 */
public class ViewUtils {
	
	/**
	 * Private constructor (this class is not instantiated).
	 */
	private ViewUtils() {
	    
	}
	
	/**
	 * Removes all action listeners from a combo box.
	 * 
	 * @param comboBox the combo box to remove all listeners from
	 */
	public static void removeActionListeners(JComboBox comboBox) {
		// getActionListeners returns a new array, so removing listeners while looping over it
		// skips none.
		ActionListener[] list = comboBox.getActionListeners();
		int len = list.length;
		// An empty array makes this a no-op. Listeners added by Swing itself, for example a combo
		// box's UI delegate, are removed too.
		for (int i=0;i<len;i++) {
			comboBox.removeActionListener(list[i]);
		}
	}
	
	/**
	 * Removes all focus listeners from a component.
	 * 
	 * @param c the component to remove all focus listeners from
	 */
	public static void removeFocusListeners(Component c) {
		// The array is a snapshot taken before removal begins, so removal cannot disturb the loop.
		FocusListener[] list = c.getFocusListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			// This also removes any focus listeners installed by the component's look and feel.
			c.removeFocusListener(list[i]);
		}
	}
	
	/**
	 * Removes all list selection listeners from a default list selection
	 * model.
	 * 
	 * @param model the default list selection model (or subclass instance)
	 *              to remove all list selection listeners from
	 */
	public static void removeListSelectionListeners(DefaultListSelectionModel model) {
		// Typed to DefaultListSelectionModel because the ListSelectionModel interface offers no
		// getter for its listeners.
		ListSelectionListener[] list = model.getListSelectionListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			model.removeListSelectionListener(list[i]);
		}
	}
	
	/**
	 * Removes all tree selection listeners from a tree.
	 *  
	 * @param t the tree to remove all tree selection listeners from
	 */
	public static void removeTreeSelectionListeners(JTree t) {
		// The returned array is a copy, so removing listeners during the loop is fine.
		TreeSelectionListener[] list = t.getTreeSelectionListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			t.removeTreeSelectionListener(list[i]);
		}
	}
	
	/**
	 * Removes all tree expansion listeners from a tree.
	 *  
	 * @param t the tree to remove all tree expansion listeners from
	 */
	public static void removeTreeExpansionListeners(JTree t) {
		// The returned array is a copy, so removal cannot disturb the loop.
		TreeExpansionListener[] list = t.getTreeExpansionListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			t.removeTreeExpansionListener(list[i]);
		}
	}
	
	/**
	 * Removes all tree will expand listeners from a tree.
	 *  
	 * @param t the tree to remove all tree will expand listeners from
	 */
	public static void removeTreeWillExpandListeners(JTree t) {
		// The returned array is a copy, so removal cannot disturb the loop.
		TreeWillExpandListener[] list = t.getTreeWillExpandListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			t.removeTreeWillExpandListener(list[i]);
		}
	}
	
	/**
	 * Removes all table model listeners from a table model.
	 *  
	 * @param m the table model to remove all table model listeners from
	 */
	public static void removeTableModelListeners(AbstractTableModel m) {
		// Typed to AbstractTableModel because the TableModel interface has no
		// getTableModelListeners. Any JTable using this model stops receiving its updates.
		TableModelListener[] list = m.getTableModelListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			m.removeTableModelListener(list[i]);
		}
	}
	
	/**
	 * Clears the action of a button.
	 *  
	 * @param b the button to clear the action from
	 */
	public static void removeActions(AbstractButton b) {
		// In Swing, setAction(null) also unregisters the old Action as an action listener and
		// stops the button tracking that Action's properties. Other listeners stay on the button.
		b.setAction(null);
	}
	
	/**
	 * Removes all key listeners from a component.
	 * 
	 * @param c the component to remove all key listeners from
	 */
	public static void removeKeyListeners(Component c) {
		// The array is a snapshot, so every listener present at the call is removed, look-and-feel
		// ones included.
		KeyListener[] list = c.getKeyListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			c.removeKeyListener(list[i]);
		}
	}
	
	/**
	 * Removes all mouse listeners from a component.
	 * 
	 * @param c the component to remove all mouse listeners from
	 */
	public static void removeMouseListeners(Component c) {
		// This removes every mouse listener, including those from the UI delegate, so the
		// component may stop responding to clicks.
		MouseListener[] list = c.getMouseListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			c.removeMouseListener(list[i]);
		}
	}
	
	/**
	 * Removes all mouse motion listeners from a component.
	 * 
	 * @param c the component to remove all mouse motion listeners from
	 */
	public static void removeMouseMotionListeners(Component c) {
		// The array is a snapshot, so removal cannot disturb the loop.
		MouseMotionListener[] list = c.getMouseMotionListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			c.removeMouseMotionListener(list[i]);
		}
	}
	
	/**
	 * Removes all change listeners from a button.
	 * 
	 * @param b the button to remove all change listeners from
	 */
	public static void removeChangeListeners(AbstractButton b) {
		// This also removes the listener the button registers on its own model, so it should run
		// only when the button is being discarded.
		ChangeListener[] list = b.getChangeListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			b.removeChangeListener(list[i]);
		}
	}
	
	/**
	 * Removes all window listeners from a window.
	 *
	 * @param w the window to remove all window listeners from
	 */
	public static void removeWindowListeners(Window w) {
		// The returned array is a copy, so removal cannot disturb the loop.
		WindowListener[] list = w.getWindowListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			w.removeWindowListener(list[i]);
		}
	}
	
	/**
	 * Removes all window focus listeners from a window.
	 *
	 * @param w the window to remove all window focus listeners from
	 */
	public static void removeWindowFocusListeners(Window w) {
		// The returned array is a copy, so removal cannot disturb the loop.
		WindowFocusListener[] list = w.getWindowFocusListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			w.removeWindowFocusListener(list[i]);
		}
	}
	
	/**
	 * Removes all window state listeners from a window.
	 *
	 * @param w the window to remove all window state listeners from
	 */
	public static void removeWindowStateListeners(Window w) {
		// The returned array is a copy, so removal cannot disturb the loop.
		WindowStateListener[] list = w.getWindowStateListeners();
		int len = list.length;
		for (int i=0;i<len;i++) {
			w.removeWindowStateListener(list[i]);
		}
	}
}
