package com.eldatra.other.jtreetable2;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a TreeTable. It extends TreeModel by
 * adding methods for dealing with number of columns, retrieving the value to be
 * displayed for a column, and asking the JTreeTable for the editable status of
 * a row.
 */
@SuppressWarnings("unchecked")
public interface TreeTableModel extends TreeModel {

	// Column info

	/**
	 * Returns the number of columns in the model. A JTreeTable uses this method
	 * to determine the number of columns to display.
	 */
	public int getColumnCount();

	/**
	 * Returns the name for column number <code>column</code>.
	 */
	public String getColumnName(int column);

	/**
	 * Returns the class to use for rendering column <code>column</code>.
	 */
	public Class getColumnClass(int column);

	// Column data methods

	/**
	 * Returns the value to be displayed for node <code>node</code>, at
	 * <code>column</code>.
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * Indicates whether the value for node <code>node</code>, at
	 * <code>column</code> is editable.
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * Sets the value for node <code>node</code>, at <code>column</code>.
	 */
	public void setValueAt(Object value, Object node, int column);

}
