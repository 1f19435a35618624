package com.eldatra.common.sql.statement;

/**
 * InsertStatement represents an SQL insert statement (INSERT INTO TABLE(field1, field2) VALUES(value1, value2)).  Insert statements
 * support value expressions, no select statements.
 * 
 * WARNING: This is considered a preliminary implementation and does not support the entirety of ANSI syntax!!!
 * 
 */
public class InsertStatement extends SqlStatement
{
	/**
	 * Target table.  Must be a single Table.
	 */
	private Table m_table = null;
	
	/**
	 * List of fields to populate.
	 */
	private SqlExpressionList m_fieldClause = new SqlExpressionList();
	
	/**
	 * List of values to insert into the fields
	 */
	private SqlExpressionList m_valueClause = new SqlExpressionList();

	/**
	 * Default constructor.
	 */
	public InsertStatement()
	{
	}
	
	/**
	 * Return the Table to insert into.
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
	 * Return a SqlExpressionList that contains a list of fields to populate.
	 */
	public SqlExpressionList getFieldClause()
	{
		return m_fieldClause;
	}

	/**
	 * Return a SqlExpressionList that contains a list of values to insert.
	 */
	public SqlExpressionList getValueClause()
	{
		return m_valueClause;
	}

	/**
	 * Append a representation of this statement to a StringBuffer in the following format:
	 * 		INSERT INTO <TABLE> (<SqlExpression>+) VALUES(<SqlExpression>+)
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		sb.append("INSERT INTO ");
		
		// setTable must be called before rendering. m_table starts as null and is dereferenced
		// here.
		m_table.appendToStringBuffer(sb);

		sb.append(" (");
		
		// The field and value lists are rendered independently with no count check. Callers must
		// keep them the same length and in the same order.
		m_fieldClause.appendToStringBuffer(sb);
		
		sb.append(")");
			
		// Both parenthesised lists are always written, even when empty: "INSERT INTO <table> ()
		// VALUES()".
		sb.append(" VALUES(");
			
		m_valueClause.appendToStringBuffer(sb);
		
		sb.append(")");
	}
}
