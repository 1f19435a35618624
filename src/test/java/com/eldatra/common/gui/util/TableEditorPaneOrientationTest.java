package com.eldatra.common.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

public class TableEditorPaneOrientationTest extends TestCase
{
	/**
	 * show places the pane in a frame that is packed but never shown. Packing lays out the
	 * components, so getX returns real positions.
	 */
	private static TableEditorPane show(JTable table, int orientation)
	{
		TableEditorPane pane = new TableEditorPane(table, TableEditorPane.ACTIONS_UP_DOWN_ADD_REMOVE, true, orientation, false);
		JFrame frame = new JFrame();
		frame.getContentPane().add(pane);
		frame.pack();
		return pane;
	}

	public void testWestButtonsStandLeftAndRowsMove()
	{
		JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"x"}));
		TableEditorPane west = show(table, TableEditorPane.ORIENTATION_WEST);
		// The button's x is compared with that of the table's grandparent container, which holds
		// the table within the pane.
		assertTrue(west.getUpButton().getX() < table.getParent().getParent().getX());
		TableEditorPane east = show(new JTable(new DefaultTableModel(new Object[][] {{"a"}}, new Object[] {"x"})),
			TableEditorPane.ORIENTATION_EAST);
		assertTrue(east.getUpButton().getX() > east.getTable().getParent().getParent().getX());

		table.setRowSelectionInterval(0, 0);
		Action down = west.getDownButton().getAction();
		down.actionPerformed(new ActionEvent(down, ActionEvent.ACTION_PERFORMED, ""));
		// The down action swapped the selected first row with the one below it.
		assertEquals("b", table.getValueAt(0, 0));
		assertEquals("a", table.getValueAt(1, 0));
	}
}
