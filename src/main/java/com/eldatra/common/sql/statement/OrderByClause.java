package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * OrderByClause encapsulates an order by column clause in an SQL statement.
 * 
 */
public class OrderByClause extends SqlClause
{
	public static final String DESCENDING_STRING = "DESC";
	
	/**
	 * Contains SqlExpressions.
	 */
	private List m_expressions = new ArrayList();
	
	/**
	 * Contains Boolean objects indicating whether or not an expression should be sorted ascending (false)
	 * or descending (true).  Defaults to false.
	 */
	private List m_descendings = new ArrayList();
	
	/**
	 * Return the List that contains the SqlExpressions.
	 */
	public List getExpressons()
	{
		return m_expressions;
	}

	/**
	 * Return the Lis that contains the descending state for SqlExpressions.
	 */
	public List getDescendings()
	{
		return m_descendings;
	}

	/**
	 * Return true if the passed String represents a descending order by
	 * clause expression.  Return false otherwise.
	 */
	public static boolean isDescendingString(String descendingString)
	{
		// The match ignores case, so "desc" counts. null returns false.
		return StringUtils.equalsIgnoreCase(descendingString, DESCENDING_STRING);
	}
	
	/**
	 * Add a comma-separated list of expressions to the end of the current list.
	 */
	public void addExpressions(String commaSeparatedExpressionList)
	{
		// Splits on commas only, so "a DESC, b" yields "a DESC" and " b". The leading space is
		// harmless because addExpression splits on whitespace. A comma inside a function call also
		// splits it.
		StringTokenizer st = new StringTokenizer(commaSeparatedExpressionList, ",");
		while (st.hasMoreTokens())
		{
			addExpression(st.nextToken());
		}
	}
	
	/**
	 * Add the passed SqlExpressions, ascending, to the end of the expressions that follow the ORDER BY clause.
	 */
	public void addExpressions(List expressions)
	{
		Iterator i = expressions.iterator();
		while (i.hasNext())
		{
			addExpression((SqlExpression)i.next());
		}
	}

	/**
	 * Add an expression to the end of the current list.
	 */
	public void addExpression(String expressionString)
	{
		//we're going to reverse-engineer the passed String into an SQL expression
		//since we don't have a parser.
		boolean descending = false;
		
		//the expression may be followed by the DESC keyword in addition
		//to its field name
		String[] parts = StringUtils.split(expressionString);
		
		// Splits on whitespace. The first token is the expression, a second token is tested for
		// DESC, and any further tokens are dropped. "name desc" is descending; "name ASC" and
		// "name" are ascending. A blank string yields no parts, so parts[0] throws.
		SqlExpression expression = SqlExpression.newInstance(parts[0], this);
		
		if (parts.length > 1)
		{
			descending = isDescendingString(parts[1]);
		}
		
		addExpression(expression, descending);
	}

	/**
	 * Add an expression to the end of the current list using the default
	 * ascending order direction.
	 */
	public void addExpression(SqlExpression expression)
	{
		addExpression(expression, false);
	}

	/**
	 * Add an expression to the end of the current list.
	 */
	public void addExpression(SqlExpression expression, boolean descending)
	{
		m_expressions.add(expression);
		// m_descendings runs parallel to m_expressions: same length, same index. Every add, remove
		// and clear must change both lists together.
		m_descendings.add(new Boolean(descending));
	}

	/**
	 * Remove the expression from the list, if found.
	 */
	public void removeExpression(SqlExpression expression)
	{
		// Removes by index so that the matching direction flag goes with the expression.
		int index = m_expressions.indexOf(expression);
		if (index != -1)
		{
			m_expressions.remove(index);
			m_descendings.remove(index);
		}
	}

	/**
	 * Remove the SQL expressions from the list.
	 */
	public void clearExpressions()
	{
		m_expressions.clear();
		m_descendings.clear();
	}

	/**
	 * Append the portion of the statement 'OrderBy' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		if (m_expressions.isEmpty())
		{
			// An empty clause writes nothing, not even the keyword.
			return;
		}
		
		sb.append("ORDER BY ");
		
		Iterator iter = m_expressions.iterator();
		Iterator iter2 = m_descendings.iterator();
		while (iter.hasNext())
		{
			SqlExpression expression = (SqlExpression)iter.next();
			// Relies on the two lists staying parallel. The getters return the live lists, and
			// editing one without the other misaligns the flags or makes this next() throw
			// NoSuchElementException.
			Boolean descending = (Boolean)iter2.next();
			expression.appendToStringBuffer(sb);

			if (descending.booleanValue())
			{
				sb.append(" DESC");	
			}	
			
			if (iter.hasNext())
			{
				sb.append(", ");
			}
		}
	}
}
