/*
 * Stand-in for kiwi.ui.KTable, the table of the Kiwi toolkit, which no registry serves.
 * Hands on to SwingX's JXTable, which has the editable and sortable switches the callers use.
 */
package kiwi.ui;

import org.jdesktop.swingx.JXTable;

public class KTable extends JXTable
{
}
