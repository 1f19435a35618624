/*
 * Collects SqlAssignment objects in insertion order and renders them as the comma-separated body
 * of an UPDATE's SET clause. String input is split on commas and each token is wrapped as an
 * assignment, while list input is appended item by item.
 */
package com.eldatra.common.sql.statement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a list of assignments in a SQL SET clause.
 */
public class SqlAssignmentList extends SqlClause {
	/**
	 * Only SqlAssignment objects may be stored here, because appendToStringBuffer casts every
	 * element.
	 */
	private List m_assignments = new ArrayList();
	
	
	/**
	 * Returns the live list, so caller changes show up in later rendering.
	 */
	public List getAssignments() {
		return m_assignments;
	}
	
	
	/**
	 * StringTokenizer skips empty tokens and does not trim, so "a=1, b=2" yields "a=1" and " b=2".
	 */
	public void addAssignments(String commaSeparatedAssignmentList) {
		StringTokenizer st = new StringTokenizer(commaSeparatedAssignmentList, ",");
		while (st.hasMoreTokens()) {
			addAssignment(st.nextToken());				
		}
	}
	
	
	public void addAssignments(List assignments) {
		Iterator i = assignments.iterator();
		while (i.hasNext()) {
			addAssignment((SqlAssignment)i.next());				
		}
	}
	
	
	public void addAssignment(String assignmentString) {
		SqlAssignment assignment = SqlAssignment.newInstance(assignmentString);
		addAssignment(assignment);
	}
	
	
	public void addAssignment(SqlAssignment assignment) {
		m_assignments.add(assignment);
	}
	
	
	public void removeAssignment(SqlAssignment assignment) {
		m_assignments.remove(assignment);
	}
	
	
	public void clearAssignments() {
		m_assignments.clear();
	}
	
	
	/**
	 * The ", " goes only between items, and each assignment adds its own trailing space, so two
	 * give "a=1 , b=2 ". An empty list writes nothing.
	 */
	public void appendToStringBuffer(StringBuffer sb) {
		Iterator i = m_assignments.iterator();
		while (i.hasNext()) {
			SqlAssignment assignment = (SqlAssignment) i.next();
			assignment.appendToStringBuffer(sb);								
			if (i.hasNext()) {
				sb.append(", ");
			}
		}		
		
	}
	
}
