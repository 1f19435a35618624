package com.eldatra.common.sql.statement;

/**
 * This class encapsulates a select or insert field within an SQL statement, complete with optional alias.  For example, in "select 
 * employee_info.name col1 from employee_info", "employee_info.name col1" is the field string, employee_info.name is the field, and 
 * col1 is the alias.
 * 
 */
public class Field extends SqlExpression
{
	/**
	 * Field String value.
	 */
	private String m_name;

	/**
	 * Optional alias.
	 */
	private Alias m_alias;

	/**
	 * Create a new instance from the passed name, with a null alias.
	 */
	public static Field newInstance(String fieldName)
	{
		// The cast selects the Alias overload. A bare null would be ambiguous between the String
		// and Alias versions.
		return newInstance(fieldName, (Alias)null);
	}
	
	/**
	 * Constructor from field and alias names; null string indicates no alias.
	 */
	public static Field newInstance(String name, String aliasName)
	{
		Alias alias = null;
		// A null alias name means no alias. Any non-null string, even a blank one, creates an
		// Alias.
		if (aliasName != null)
		{
			alias  = Alias.newInstance(aliasName);
		}
		return newInstance(name, alias);
	}

	/**
	 * Create a new instance from the passed name and alias.  If the latter is
	 * null, no alias will be appended to the emitted field String.  Although
	 * a name is required, no syntactic checking is performed on it.
	 */
	public static Field newInstance(String name, Alias alias)
	{
		return new Field(name, alias);
	}
	
	/**
	 * Private constructor because all instances are created internally.
	 */
	private Field(String name, Alias alias)
	{
		m_name = name;
		m_alias = alias;
	}
	
	/**
	 * Get the field name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Get the alias.  Return null if no alias is found.
	 */
	public Alias getAlias()
	{
		return m_alias;
	}

	/**
	 * Append the portion of the statement 'FieldName (AS Alias)?' to a StringBuffer.
	 */
	public void appendToStringBuffer(StringBuffer sb)
	{
		sb.append (m_name);
		// The name is always followed by a space, alias or not. "employee_info.name" with alias
		// col1 renders as "employee_info.name AS col1 ".
		sb.append (" ");
		
		if (m_alias != null)
		{
			sb.append ("AS ");
			
			m_alias.appendToStringBuffer(sb);
		}
	}
}
