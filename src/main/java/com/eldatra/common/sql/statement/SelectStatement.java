package com.eldatra.common.sql.statement;

/**
 * SelectStatement represents an SQL query statement (select field1, field2 from table1,table2 where table1.key1 = table2.key2).
 * 
 * WARNING: This is considered a preliminary implementation and does not support the entirety of ANSI syntax!!!
 * 
 */
public class SelectStatement extends SqlStatement
{
	/**
	 * Select field list.
	 */
	private SqlExpressionList m_selectClause = new SqlExpressionList();
	
	/**
	 * Table list.
	 */
	private TableList m_fromClause = new TableList();
	
	/**
	 * Where clause.
	 */
	private WhereClause m_whereClause = new WhereClause();
	
	/**
	 * Group by clause.
	 */
	private GroupByClause m_groupByClause = new GroupByClause();

	/**
	 * Order by clause.
	 */
	private OrderByClause m_orderByClause = new OrderByClause();
	
	/**
	 *  DISTINCT flag.
	 */
	private boolean m_distinct = false;
	
	/**
	 * Default constructor.
	 */
	public SelectStatement()
	{
	}
	
	/**
	 * Return a SqlExpressionList of the selected expressions.
	 */
	public SqlExpressionList getSelectClause()
	{
		// The getters return the live clause objects. A statement is built by adding to them.
		return m_selectClause;
	}

	/**
	 * Return a TableList that references the tables and their logical inter-relationships.
	 */
	public TableList getFromClause()
	{
		return m_fromClause;
	}

	/**
	 * Return a WhereClause that describes constraints on statement results.
	 */
	public WhereClause getWhereClause()
	{
		return m_whereClause;
	}

	/**
	 * Return a GroupByClause that describe subsets of select fields that include non-grouping fields bound by an aggregate function.
	 */
	public GroupByClause getGroupByClause()
	{
		return m_groupByClause;
	}

	/**
	 * Return an OrderByClause that describes how to order the statement results.
	 */
	public OrderByClause getOrderByClause()
	{
		return m_orderByClause;
	}

	/**
	 * Return whether the statement is a SELECT DISTINCT.
	 */
	public boolean isDistinct()
	{
		return m_distinct;
	}

	/**
	 * Set whether the statement is a SELECT DISTINCT.
	 */
	public void setDistinct(boolean distinct)
	{
		m_distinct = distinct;
	}

	/**
	 * Append a representation of this statement to a StringBuffer in the following format:
	 * 		SELECT (DISTINCT)? <SqlExpression>+ FROM <Table>+ [WHERE <SqlCondition>+]? [GROUP BY <SqlExpression>+]? [ORDER BY <SqlExpression>+]?
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		sb.append("SELECT ");
		
		if (m_distinct)
		{
			sb.append("DISTINCT ");
		}
		
		m_selectClause.appendToStringBuffer(sb);

		// FROM is always written, whether or not any tables were added.
		sb.append(" FROM ");			
		
		m_fromClause.appendToStringBuffer(sb);
		
		// These spaces are written even when the next clause is empty. GROUP BY and ORDER BY write
		// nothing when empty, so a plain select can end in trailing spaces.
		sb.append(" ");
		
		// Clause order is fixed here: WHERE, then GROUP BY, then ORDER BY.
		m_whereClause.appendToStringBuffer(sb);
		
		sb.append(" ");
		
		m_groupByClause.appendToStringBuffer(sb);
		
		sb.append(" ");
		
		m_orderByClause.appendToStringBuffer(sb);
	}
}
