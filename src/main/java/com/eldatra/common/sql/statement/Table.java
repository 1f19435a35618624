/*
 * Names one table in a FROM clause, with an optional alias. All factory overloads end in the
 * private constructor, and a String alias becomes an Alias only when it is non-null.
 */
package com.eldatra.common.sql.statement;

/**
 * This class represents a single table in an SQL query's FROM clause.
 */
public class Table extends SqlExpression {
	private String m_name;
	private Alias m_alias;


	public static Table newInstance(String name) {
		// The cast selects the Alias overload, since a bare null would match both two-argument
		// overloads.
		return newInstance(name, (Alias)null);
	}

	
	public static Table newInstance(String name, String aliasName) {
		Alias alias = null;
		if (aliasName != null) {
			alias = Alias.newInstance(aliasName);
		}
		return newInstance(name, alias);
	}
	
	
	public static Table newInstance(String name, Alias alias) {
		return new Table(name, alias);	
	}
	
	
	private Table(String name, Alias alias) {
		m_name = name;
		m_alias = alias;
	}
	
	
	public String getName() {
		return m_name;
	}
	
	
	public Alias getAlias() {
		return m_alias;
	}
	

	/**
	 * The name's trailing space is always written, giving "emp " or "emp AS " followed by the
	 * alias text.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		sb.append(m_name);
		sb.append(" ");
		if (m_alias != null) {
			sb.append("AS ");
			m_alias.appendToStringBuffer(sb);
		}
	}

}
