package com.eldatra.common.sql.statement;

/**
 * DeleteStatement represents an SQL delete statement (DELETE FROM <TABLE> WHERE <CONDITION>).  Delete statements operate
 * on a single table.
 * 
 * WARNING: This is considered a preliminary implementation and does not support the entirety of ANSI syntax!!!
 * 
 */
public class DeleteStatement extends SqlStatement
{
	/**
	 * Delete table.  Must be a single Table.
	 */
	private Table m_table = null;
	
	/**
	 * Where clause.
	 */
	private WhereClause m_whereClause = new WhereClause();

	/**
	 * Default constructor.
	 */
	public DeleteStatement()
	{
	}
	
	/**
	 * Return the Table to delete from.
	 */
	public Table getTable()
	{
		return m_table;
	}

	/**
	 * Assigned the the table, replacing any table that may be assigned.
	 */
	public void setTable(Table table)
	{
		m_table = table;
	}

	/**
	 * Set the table from a String.
	 */
	public void setTable(String tableString)
	{
		Table table = Table.newInstance(tableString);
		setTable(table);
	}
	
	/**
	 * Return a WhereClause that describes constraints on statement results.
	 */
	public WhereClause getWhereClause()
	{
		// Returns the live clause. Conditions are added to it directly.
		return m_whereClause;
	}

	/**
	 * Append a representation of this statement to a StringBuffer in the following format:
	 * 		DELETE FROM <TABLE> WHERE <SqlCOnditions>
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		sb.append("DELETE FROM ");
		
		// setTable must be called before rendering. m_table starts as null and is dereferenced
		// here.
		m_table.appendToStringBuffer(sb);

		sb.append(" ");
			
		// The where clause is always rendered. WhereClause decides what it writes when it holds no
		// conditions.
		m_whereClause.appendToStringBuffer(sb);
		
		
	}
}
