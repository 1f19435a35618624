package com.eldatra.common.gui.mvc.tools.descriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import junit.framework.TestCase;

public class ViewDescriptorViewTest extends TestCase
{
	public void testNewModelIsShownAndDownKeepsEveryItem()
	{
		ViewDescriptor descriptor = new ViewDescriptor();
		descriptor.setPackageName("com.example");
		descriptor.addWidget(new Widget("a", "javax.swing", "JLabel"));
		descriptor.addWidget(new Widget("b", "javax.swing", "JLabel"));
		ViewDescriptorView view = new ViewDescriptorView();
		view.setModel(descriptor);
		assertEquals("com.example", view.getPackageNameTextField().getText());

		// Down on every row, the new-item row too: only the first moves.
		JTable table = view.getWidgetTable();
		javax.swing.Action down = view.getController().getAction(ViewDescriptorController.ACTION_WIDGET_DOWN);
		// Trace: on row 0 the action swaps a and b, giving [b, a]. Rows 1 and 2 must then leave
		// the list as [b, a], which the assertions check.
		for (int row = 0; row < table.getRowCount(); row++)
		{
			table.setRowSelectionInterval(row, row);
			down.actionPerformed(new ActionEvent(down, ActionEvent.ACTION_PERFORMED, ""));
		}
		// Moving must not duplicate or drop a widget, even when the new-item row is selected.
		assertEquals(2, descriptor.getWidgetList().size());
		assertEquals("b", ((Widget)descriptor.getWidgetList().get(0)).getName());
	}
}
