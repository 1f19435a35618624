package com.eldatra.common.sql.statement;

/**
 * This class encapsulates a condition used by an exists clause of a where clause of an SQL statement.
 * 
 */
public class ExistsCondition extends SqlCondition
{
	/**
	 * Sub-select statement used to determine EXISTS state.
	 */
	private SelectStatement m_selectStatement;
	
	/**
	 * Create a new instance from the sub-select statement.
	 */
	public static ExistsCondition newInstance(SelectStatement selectStatement)
	{
		return new ExistsCondition(selectStatement);
	}
	
	/**
	 * Private constructor because all instances are created internally.
	 */
	private ExistsCondition(SelectStatement selectStatement)
	{
		m_selectStatement = selectStatement;
	}
	
	/**
	 * Return the subselect statement used to resolve the condition.
	 */
	public SelectStatement getSelectStatement()
	{
		return m_selectStatement;
	}

	/**
	 * Append the portion of the statement 'ExistsCondition' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		// The sub-select is written in full inside the parentheses, including its own clauses, as
		// "EXISTS( SELECT ... ) ". It must be non-null.
		sb.append("EXISTS( ");
		m_selectStatement.appendToStringBuffer(sb);
		sb.append(") ");
	}
}
