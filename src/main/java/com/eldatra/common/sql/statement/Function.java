package com.eldatra.common.sql.statement;

/**
 * This class encapsulates an SQL statement function expression.
 * 
 */
public class Function extends SqlExpression
{
	/**
	 * Name of the function.
	 */
	private String m_functionName;

	/**
	 * Expression passed to the function.
	 */
	private SqlExpression m_expression;

	/**
	 * Optional alias.
	 */
	private Alias m_alias;

	/**
	 * Create a new instance from the function name and expression, with a null alias.
	 */
	public static Function newInstance(String functionName, SqlExpression sqlExpression)
	{
		// The cast selects the Alias overload. A bare null would be ambiguous with the String
		// version.
		return newInstance(functionName, sqlExpression, (Alias)null);
	}
	
	/**
	 * Create a new instance from the function name, expression, and optional alias name (null indicates no alias).
	 */
	public static Function newInstance(String functionName, SqlExpression sqlExpression, String aliasName)
	{
		// A null alias name means no alias, the same rule as statement Field.
		Alias alias = null;
		if (aliasName != null)
		{
			alias = Alias.newInstance(aliasName);
		}
		
		return newInstance(functionName, sqlExpression, alias);
	}
	
	/**
	 * Create a new instance from the function name, expression, and optional alias (use null if not alias is to be appended).
	 */
	public static Function newInstance(String functionName, SqlExpression sqlExpression, Alias alias)
	{
		return new Function(functionName, sqlExpression, alias);
	}
	
	/**
	 * Private constructor because all instances are created internally.
	 */
	private Function(String functionName, SqlExpression sqlExpression, Alias alias)
	{
		m_functionName = functionName;
		m_expression = sqlExpression;
		m_alias = alias;
	}
	
	/**
	 * Get the function name.
	 */
	public String getFunctionName()
	{
		return m_functionName;
	}

	/**
	 * Get the expression. 
	 */
	public SqlExpression getExpression()
	{
		return m_expression;
	}

	/**
	 * Get the alias.  Return null if no alias is found.
	 */
	public Alias getAlias()
	{
		return m_alias;
	}

	/**
	 * Append 'FunctionName(Expression) (AS Alias)?' to a StringBuffer, e.g. "COUNT(id ) AS n ".
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		sb.append(m_functionName);
		sb.append("(");
		m_expression.appendToStringBuffer(sb);
		sb.append(") ");

		if (m_alias != null)
		{
			sb.append("AS ");
			m_alias.appendToStringBuffer(sb);
		}
	}
}
