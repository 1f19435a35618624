/*
 * Checks that MapEditor writes a table edit back to its map only when the dialog closes with OK
 * and the typed text reads as an Integer.
 */
package com.eldatra.common.gui.util;

import com.eldatra.common.util.swing.SwingTestUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class MapEditorTest extends TestCase
{
	/**
	 * Once the editor's table shows, types the first value without ending the edit and closes the
	 * dialog with the option.
	 */
	private static void answer(final JTable table, final String value, final int option)
	{
		// Queued before showDialog so it runs once the dialog's table shows; the edit is left
		// open, so OK has to commit a pending cell edit.
		SwingTestUtils.whenShowing(table, new Runnable()
		{
			public void run()
			{
				table.editCellAt(0, 1);
				((JTextField)table.getEditorComponent()).setText(value);
				((JOptionPane)SwingUtilities.getAncestorOfClass(JOptionPane.class, table)).setValue(new Integer(option));
			}
		});
	}

	public void testEditedValueReachesTheMapOnOkOnly()
	{
		Map map = new HashMap();
		map.put("ABC", new Integer(1243));
		MapEditor editor = new MapEditor(map, "Test");
		JTable table = editor.getTable();

		answer(table, "99", JOptionPane.CANCEL_OPTION);
		editor.showDialog();
		assertEquals("{ABC=1243}", map.toString());

		answer(table, "77", JOptionPane.OK_OPTION);
		editor.showDialog();
		assertEquals(new Integer(77), map.get("ABC"));

		// Text that is not a number leaves the value from the last OK, 77.
		answer(table, "seventy", JOptionPane.OK_OPTION);
		editor.showDialog();
		assertEquals(new Integer(77), map.get("ABC"));
	}
}
