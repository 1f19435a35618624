package com.eldatra.common.sql.statement;

import com.eldatra.common.informant.Informant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a set of conditions in a SQL query's WHERE clause.
 * Example:
 * 		WHERE MaritalStatus='single' AND Sex='m'
 * In this example, the 'MaritalStatus='single'' is a SqlCondition and which
 * stands alone before the AND keyword.  This can also be considered to be
 * another kind of SqlClause.
 */
public class WhereClause extends SqlClause {
	private List m_conditions = new ArrayList();
	
	
	public List getConditions() {
		return m_conditions;
	}
	
	
	public void addConditions(String conditionExpression) {
		Informant.notYetImplemented();
	}	
	
	
	/**
	 * Every element must be a String; each is wrapped as a SimpleCondition through
	 * SqlCondition.newInstance.
	 */
	public void addConditionStrings(List conditionStrings) {
		Iterator i = conditionStrings.iterator();
		while (i.hasNext()) {
			String conditionString = (String) i.next();
			addCondition(conditionString);
		}
	}
	
	
	public void addConditions(List conditions) {
		Iterator i = conditions.iterator();
		while (i.hasNext()) {
			addCondition((SqlCondition) i.next());
		}
	}
	
	
	public void addCondition(String conditionString) {
		// Passing this as context is what SqlCondition requires; any other context would throw.
		SqlCondition condition = SqlCondition.newInstance(conditionString, this);
		addCondition(condition);
	}
	
	
	public void addCondition(SqlCondition condition) {
		m_conditions.add(condition);
	}
	
	
	public void removeConditions(SqlCondition condition) {
		m_conditions.remove(condition);
	}
	
	
	public void clearConditions() {
		m_conditions.clear();
	}
	
	
	public void addNotExists(SelectStatement selectStatement) {
		SqlCondition condition = ExistsCondition.newInstance(selectStatement);
		// Wraps the EXISTS condition with NOT, so a single condition yields NOT EXISTS around the
		// subquery.
		condition = CompoundCondition.newInstance(condition, "NOT", null);
		addCondition(condition);
	}
	
	
	public void addExists(SelectStatement selectStatement) {
		SqlCondition condition = ExistsCondition.newInstance(selectStatement);
		addCondition(condition);
	}
	
	
	/**
	 * An empty list writes nothing at all, not even "WHERE ", so callers can append it
	 * unconditionally.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		if (m_conditions.isEmpty()) {
			return;
		}
		
		sb.append("WHERE ");
		Iterator i = m_conditions.iterator();
		while (i.hasNext()) {
			SqlCondition condition = (SqlCondition) i.next();
			condition.appendToStringBuffer(sb);								
			if (i.hasNext()) {
				// Conditions are joined only by AND; each condition already ends in a space,
				// giving "A AND B ".
				sb.append("AND ");
			}
		}		
		
	}
	
	
}
