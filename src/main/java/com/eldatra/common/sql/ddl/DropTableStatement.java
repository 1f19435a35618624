package com.eldatra.common.sql.ddl;

import com.eldatra.common.persistence.DatabaseProductDescriptor;

/**
 * This class encapsulates a DROP TABLE DDL statement.
 *
 */
public class DropTableStatement extends DdlStatement
{
	/**
	 * Table name.
	 */
	private String m_name;

	/**
	 * Constructor.
	 */
	public DropTableStatement(String tableName)
	{
		m_name = tableName;
	}
	
	/**
	 * Return the table name.
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Append the DROP TABLE statement string to the passed StringBuffer
	 */
    public void appendToStringBuffer(StringBuffer sb, DatabaseProductDescriptor databaseProductDescriptor)
    {
    	// The descriptor is not consulted. The table name is written as given, unescaped, for
    	// every database.
    	sb.append("DROP TABLE ");
    	sb.append(getName());
	}
}
