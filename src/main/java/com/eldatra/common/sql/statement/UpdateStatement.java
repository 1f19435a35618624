package com.eldatra.common.sql.statement;

/**
 * This class represents an UPDATE statement.  An update statement is an SQL
 * statement that modifies existing records.  The UPDATE statement causes the
 * values of a record to be modified.
 */
public class UpdateStatement extends SqlStatement {
	private Table m_table = null;
	private SqlAssignmentList m_setClause = new SqlAssignmentList();
	private WhereClause m_whereClause = new WhereClause();
	

	public Table getTable() {
		return m_table;
	}

	
	public void setTable(Table table) {
		m_table = table;
	}

	
	public void setTable(String tableString) {
		Table table = Table.newInstance(tableString);
		setTable(table);
	}

	
	public SqlAssignmentList getSetClause() {
		return m_setClause;
	}

	
	public WhereClause getWhereClause() {
		return m_whereClause;
	}

	
	/**
	 * m_table starts as null, so setTable must be called first or rendering throws
	 * NullPointerException.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		// Example: UPDATE employee SET Sex='f', MaritalStatus='single' WHERE LastName='Doe';
		sb.append("UPDATE ");
		m_table.appendToStringBuffer(sb);
		sb.append(" SET ");
		m_setClause.appendToStringBuffer(sb);
		sb.append(" ");
		// With no conditions the WHERE clause writes nothing, giving an UPDATE of every row.
		m_whereClause.appendToStringBuffer(sb);
	}

	
}
