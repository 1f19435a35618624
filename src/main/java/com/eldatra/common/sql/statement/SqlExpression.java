package com.eldatra.common.sql.statement;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * This class represents a column specification in a SQL statement.  This class
 * is distinguished from the field class in that SqlExpression represents
 * only a column as it might appear in a SELECT clause; e.g., "DocCache.uid" 
 * or "uid".  The field class represents a true database field; e.g., a column
 * in a table.
 */
public abstract class SqlExpression extends SqlObject {
	
	/**
	 * All three accepted contexts produce a Field; any other context, including null, throws
	 * rather than returning null.
	 */
	public static SqlExpression newInstance(String expressionString, SqlObject context) {
		if (context instanceof SqlExpressionList) {
			return Field.newInstance(expressionString);
		} else if (context instanceof OrderByClause) {
			return Field.newInstance(expressionString);
		} else if (context instanceof GroupByClause) {
			return Field.newInstance(expressionString);
		}
		throw new FetchRuntimeException("Unknown context: '" + context + "'");
	}

}
