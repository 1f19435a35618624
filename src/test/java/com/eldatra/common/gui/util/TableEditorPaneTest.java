package com.eldatra.common.gui.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

public class TableEditorPaneTest extends TestCase
{
    public void testRightClickShowsPopupOnClickedRow() throws Exception
    {
        final JTable table = new JTable(new DefaultTableModel(new Object[][] {{"Dallas"}, {"Paris"}, {"London"}}, new Object[] {"City"}));
        final TableEditorPane pane = new TableEditorPane(table, TableEditorPane.ACTIONS_UP_DOWN_ADD_REMOVE, true,
            TableEditorPane.ORIENTATION_EAST, true);
        final JFrame frame = new JFrame();
        // Showing the frame and sending the press both run on the event thread inside
        // invokeAndWait, so the checks below run only after the press is handled.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.getContentPane().add(pane);
                frame.pack();
                frame.setVisible(true);
                // The y value lies 2 pixels inside row 1's rectangle, so the press lands on that
                // row and not on the boundary above it. The x value is 5 pixels into the table.
                int y = table.getCellRect(1, 0, true).y + 2;
                // The press carries the button-3 mask and is flagged as a popup trigger, with a
                // click count of 1.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, y, 1, true, MouseEvent.BUTTON3));
            }
        });
        try {
            assertTrue(pane.getPopupMenu().isVisible());
            assertEquals(1, table.getSelectedRow());
        } finally {
            frame.dispose();
        }
    }
}
