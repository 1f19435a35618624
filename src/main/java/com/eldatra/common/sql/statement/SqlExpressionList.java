package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a list of expressions in a SQL SELECT clause, ORDER
 * BY clause or a GROUP BY clause.  By statements like "SELECT Field, Field2",
 * "ORDER BY city, state" and "GROUP BY Batch.uid".
 */
public class SqlExpressionList extends SqlClause {
	private List m_expressions = new ArrayList();
	
	
	public List getExpressions() {
		return m_expressions;
	}
	
	
	/**
	 * Tokens keep their surrounding spaces, so "city, state" yields " state" with a leading blank.
	 */
	public void addExpressions(String commaSeparatedExpressionList) {
		StringTokenizer st = new StringTokenizer(commaSeparatedExpressionList, ",");
		while (st.hasMoreTokens()) {
			addExpression(st.nextToken());				
		}
	}
	
	
	/**
	 * Elements must be SqlExpression instances; a wrong type throws after earlier elements were
	 * already added.
	 */
	public void addExpressions(List expressions) {
		Iterator i = expressions.iterator();
		while (i.hasNext()) {
			addExpression((SqlExpression)i.next());				
		}
	}
	
	
	public void addExpression(String expressionString) {
		// Passing this as context is what makes SqlExpression choose Field; this list must stay
		// one of its accepted contexts.
		SqlExpression expression = SqlExpression.newInstance(expressionString, this);
		addExpression(expression);
	}
	
	
	public void addExpression(SqlExpression expression) {
		m_expressions.add(expression);
	}
	
	
	public void removeExpression(SqlExpression expression) {
		m_expressions.remove(expression);
	}
	
	
	public void clearExpressions() {
		m_expressions.clear();
	}
	
	
	/**
	 * Commas go only between items, so an empty list writes nothing.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		Iterator i = m_expressions.iterator();
		while (i.hasNext()) {
			SqlExpression expression = (SqlExpression) i.next();
			expression.appendToStringBuffer(sb);								
			if (i.hasNext()) {
				sb.append(", ");
			}
		}		
		
	}

}
