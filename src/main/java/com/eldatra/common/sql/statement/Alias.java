package com.eldatra.common.sql.statement;

/**
 * This class encapsulates a column, table, or expression alias.  For example, in "select employee_info.name name from employee_info", "name" is the alias.
 * 
 */
public class Alias extends SqlExpression
{
	/**
	 * Alias String value.
	 */
	private String m_name;

	/**
	 * Create a new instance from the passed name.
	 */
	public static Alias newInstance(String name)
	{
		// A null name is kept, and StringBuffer renders it as "null".
		return new Alias(name);
	}
	
	/**
	 * Private constructor because all instances are created internally.
	 */
	private Alias(String name)
	{
		m_name = name;
	}
	
	/**
	 * Get the alias name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Append the portion of the statement 'name' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		// The alias is always followed by one space, so a field with an alias renders as "... AS
		// name ".
		sb.append (m_name);
		sb.append (" ");
	}
}
