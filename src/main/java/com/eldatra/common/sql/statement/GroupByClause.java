package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * GroupByClause encapsulates a group by table clause in an SQL statement.
 * 
 */
public class GroupByClause extends SqlClause
{
	/**
	 * Contains SqlExpressions.
	 */
	private List m_expressions = new ArrayList();
	
	/**
	 * Return the List that contains the SqlExpressions.
	 */
	public List getExpressons()
	{
		return m_expressions;
	}

	/**
	 * Add a comma-separated list of expressions to the end of the current list.
	 */
	public void addExpressions(String commaSeparatedExpressionList)
	{
		// Splits on commas only. Tokens keep their surrounding whitespace, so "a, b" yields "a"
		// and " b". A comma inside a call such as f(a,b) also splits it into two expressions.
		// Empty tokens between consecutive commas are skipped.
		StringTokenizer st = new StringTokenizer(commaSeparatedExpressionList, ",");
		while (st.hasMoreTokens())
		{
			addExpression(st.nextToken());
		}
	}
	
	/**
	 * Add the passed SqlExpressions to the end of the expressions that follow the GROUP BY clause.
	 */
	public void addExpressions(List expressions)
	{
		Iterator i = expressions.iterator();
		while (i.hasNext())
		{
			// Every element must be an SqlExpression, or the cast throws ClassCastException.
			addExpression((SqlExpression)i.next());
		}
	}

	/**
	 * Add an expression to the end of the current list.
	 */
	public void addExpression(String expressionString)
	{
		SqlExpression expression = SqlExpression.newInstance(expressionString, this);
		addExpression(expression);
	}

	/**
	 * Add an expression to the end of the current list.
	 */
	public void addExpression(SqlExpression expression)
	{
		m_expressions.add(expression);
	}

	/**
	 * Remove the expression from the list.
	 */
	public void removeExpression(SqlExpression expression)
	{
		// Removes only the first element equal to the argument. Does nothing if none matches.
		m_expressions.remove(expression);
	}

	/**
	 * Remove the SQL expressions from the list.
	 */
	public void clearExpressions()
	{
		m_expressions.clear();
	}

	/**
	 * Append the portion of the statement 'GroupBy' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		if (m_expressions.isEmpty())
		{
			// With no expressions nothing is written, not even the keyword, so SelectStatement can
			// always call this.
			return;
		}
		
		sb.append("GROUP BY ");
		
		Iterator i = m_expressions.iterator();
		while (i.hasNext())
		{
			SqlExpression expression = (SqlExpression)i.next();
			expression.appendToStringBuffer(sb);			 
			if (i.hasNext())
			{
				// ", " is written only between entries, never after the last one.
				sb.append(", ");	
			}	
		}
	}
}
