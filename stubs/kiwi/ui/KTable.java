/*
 * Stand-in for kiwi.ui.KTable, the table of the Kiwi toolkit, which no registry serves.
 * Hands on to SwingX's JXTable, which has the editable and sortable switches the callers use.
 */
package kiwi.ui;

import java.awt.Component;

import org.jdesktop.swingx.JXTable;

public class KTable extends JXTable
{
	/**
	 * The callers' cell renderers set their own colours: they are kept, as a plain table keeps
	 * them, not reset to the table's.
	 */
	protected void resetDefaultTableCellRendererColors(Component renderer, int row, int column)
	{
	}
}
