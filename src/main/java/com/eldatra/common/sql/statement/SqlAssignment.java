package com.eldatra.common.sql.statement;

/**
 * This class represents an assignment of a value to a column in a SQL update
 * statement.  Assignment objects are arranged into a SqlAssignmentList and are
 * referenced in the SqlStatement's SET clause.
 */
public class SqlAssignment extends SqlObject {
	// Example: "LastName='Doe'"
	private String m_assignmentString;
	
	
	/**
	 * The string is emitted verbatim and must already be a full "column=value" fragment.
	 */
	public static SqlAssignment newInstance(String assignmentString) {
		return new SqlAssignment(assignmentString);
	}
	
	
	private SqlAssignment(String assignmentString) {
		m_assignmentString = assignmentString;
	}
	
	
	public String getAssignmentString() {
		return m_assignmentString;
	}
	
	
	public void appendToStringBuffer(StringBuffer sb) {
		sb.append(m_assignmentString);
		sb.append(" ");
	}
	
	
}
