package com.eldatra.common.sql.statement;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * This class represents a condition in a SQL query's where clause.  A 
 * condition is something like "FirstName='Joe'".
 */
public abstract class SqlCondition extends SqlObject {
	
	/**
	 * Only a WhereClause context is accepted; any other context, including null, throws.
	 */
	public static SqlCondition newInstance(String conditionString, SqlObject context) {
		if (context instanceof WhereClause) {
			return SimpleCondition.newInstance(conditionString);
		}
		throw new FetchRuntimeException("Unknown context: '" + context + "'");
	}

}
