/*
 * Keeps a FROM clause's tables in insertion order and writes them comma-separated. Each
 * comma-split token becomes an alias-less Table, so text like "emp e" stays whole as the name.
 */
package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a list of tables in a SQL query's FROM clause.
 */
public class TableList extends SqlClause {
	private List m_tables = new ArrayList();
	
	
	public List getTables() {
		return m_tables;
	}
	
	
	/**
	 * Tokens are not trimmed and empty ones are skipped, so "a, b" gives the names "a" and " b".
	 */
	public void addTables(String commaSeparatedTableList) {
		StringTokenizer st = new StringTokenizer(commaSeparatedTableList, ",");
		while (st.hasMoreTokens()) {
			addTable(st.nextToken());				
		}
	}	
	
	
	/**
	 * Elements are added unchecked; any non-Table element fails with ClassCastException only when
	 * rendered.
	 */
	public void addTables(List tables) {
		m_tables.addAll(tables);
	}
	
	
	public void addTable(String tableString) {
		Table table = Table.newInstance(tableString);
		addTable(table);
	}
	
	
	public void addTable(Table table) {
		m_tables.add(table);
	}
	
	
	public void removeTable(Table table) {
		m_tables.remove(table);
	}
	
	
	public void clearTables() {
		m_tables.clear();
	}
	
	
	/**
	 * Because Table adds a trailing space, two tables render as "a , b "; an empty list writes
	 * nothing.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		Iterator i = m_tables.iterator();
		while (i.hasNext()) {
			Table table = (Table) i.next();
			table.appendToStringBuffer(sb);								
			if (i.hasNext()) {
				sb.append(", ");
			}
		}		
		
	}
	
	
}
