/*
 * Base of the SQL statement model: each subclass writes its own text into a shared StringBuffer,
 * and toString renders any node by handing that method an empty buffer.
 */
package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.List;

public abstract class SqlObject {

	public abstract void appendToStringBuffer(StringBuffer sb);


	public String toString() {
		StringBuffer sb = new StringBuffer();
		appendToStringBuffer(sb);
		return sb.toString();
	}
	
	
	/**
	 * Builds a sample SELECT and prints it to standard error; the empty filter list adds no
	 * conditions, so no WHERE is written.
	 */
	public static void main(String args[]) {
		SelectStatement query = new SelectStatement();
		query.getSelectClause().addExpressions("*");
		query.getFromClause().addTable("googleNews_listWrapper A");
		List filterExpressions = new ArrayList();
		query.getWhereClause().addConditionStrings(filterExpressions);
		query.getOrderByClause().addExpressions("city,state");
		System.err.println(query.toString());
	}
}
