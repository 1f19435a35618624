package com.eldatra.common.sql.statement;

/**
 * This class represents a comparison between two values in a SQL query's
 * where clause.
 */
public class SimpleCondition extends SqlCondition {
	private String m_conditionString;


	/**
	 * The string is emitted verbatim, so it must already be a complete SQL comparison such as
	 * "FirstName='Joe'".
	 */
	public static SimpleCondition newInstance(String conditionString) {
		return new SimpleCondition(conditionString);
	}


	private SimpleCondition(String conditionString) {
		m_conditionString = conditionString;
	}


	public String getConditionString() {
		return m_conditionString;
	}

	
	/**
	 * Each assignment ends with a trailing space, so "A=1" followed by another renders as "A=1 ,
	 * B=2".
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		sb.append(m_conditionString);
		sb.append(" ");
	}
	
	
}
