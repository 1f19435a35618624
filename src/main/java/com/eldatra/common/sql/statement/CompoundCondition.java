package com.eldatra.common.sql.statement;

/**
 * This class encapsulates a condition used by a where clause found in an SQL statement, e.g., table1.f1 = table1.f2.  It is
 * composed of either of one or two SqlCondition's, including CompoundCondition's; the boolean operator determines how
 * many conditions are evaluated (e.g, and means evaluate two conditions).
 * 
 */
public class CompoundCondition extends SqlCondition
{
	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String NOT = "NOT";

	/**
	 * The left hand side.
	 */
	private SqlCondition m_leftCondition;

	/**
	 * The boolean operator, such as AND, OR, NOT.
	 */
	private String m_booleanOperator;
	
	/**
	 * The right hand side.  This may be null if the operator is NOT.
	 */
	private SqlCondition m_rightCondition;
	
	/**
	 * Create a new instance from the passed left and right hand conditions that are compounded by the boolean operator.
	 * Use the static AND, OR and NOT definitions to set the operator parameter.
	 */
	public static CompoundCondition newInstance(SqlCondition leftSqlCondition, String booleanOperator, SqlCondition rightSqlCondition)
	{
		// The operator is matched against NOT with case-sensitive equals, so it must be non-null,
		// and "not" is treated as a two-sided operator.
		return new CompoundCondition(leftSqlCondition, booleanOperator, rightSqlCondition);
	}
	
	/**
	 * Private constructor because all instances are created internally.
	 */
	private CompoundCondition(SqlCondition leftCondition, String booleanOperator, SqlCondition rightCondition)
	{
		m_leftCondition = leftCondition;
		m_booleanOperator = booleanOperator;
		m_rightCondition = rightCondition;
	}
	
	/**
	 * Return the left hand side condition.
	 */
	public SqlCondition getLeftCondition()
	{
		return m_leftCondition;
	}
	
	/**
	 * Return the boolean operator.
	 */
	public String getBooleanOperator()
	{
		return m_booleanOperator;
	}
	
	/**
	 * Return the right hand side condition.  This condition may be null if the boolean operator is NOT.
	 */
	public SqlCondition getRightCondition()
	{
		return m_rightCondition;
	}

	/**
	 * Append the portion of the statement 'CompoundCondition' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		//Parens are used even if left/right condition is a simple condition.
		
		if (m_booleanOperator.equals(NOT))
		{
			// For NOT only the left condition is written and any right condition is ignored,
			// giving "NOT (<left>) ".
			sb.append(m_booleanOperator);
			sb.append(" (");
			m_leftCondition.appendToStringBuffer(sb);
			sb.append(") ");
		}
		else
		{
			// The whole and both sides are parenthesised, so the condition keeps its grouping
			// wherever it stands, without precedence rules: "((<left>) OR (<right>)) ". The right
			// condition must be non-null here.
			sb.append("((");
			m_leftCondition.appendToStringBuffer(sb);
			sb.append(") ");
			sb.append(m_booleanOperator);
			sb.append(" (");
			m_rightCondition.appendToStringBuffer(sb);
			// The output ends in a space, so whatever follows needs no separator of its own.
			sb.append(")) ");			
		}		
	}
}
