package com.eldatra.common.sql.ddl;

import com.eldatra.common.persistence.DatabaseProductDescriptor;

import java.sql.Types;

/**
 * This class is a placeholder to abstract classes representing database-independent DDL operations.
 * 
 */
public abstract class DdlObject
{
	/**
	 * Append this object's proper string representation to the passed StringBuffer using the passed
	 * DatabaseProductDesciptor.  Client's must implement this method to allow custom string building.
	 */
	public abstract void appendToStringBuffer(StringBuffer buffer, DatabaseProductDescriptor databaseProductDescriptor);
	
	/**
	 * Return this object's string representation using the passed DatabaseProductDesciptor.
	 */ 
	public String toString(DatabaseProductDescriptor databaseProductDescriptor)
	{
		// Each call renders into a fresh buffer. That lets one statement object be rendered for
		// several databases in turn, as main does.
		StringBuffer sb = new StringBuffer();
		appendToStringBuffer(sb, databaseProductDescriptor);
		return sb.toString();
	}
	
	/**
	 * Test harness.
	 */
	public static void main(String[] args)
	{
		// create a table with three columns
		CreateTableStatement create = new CreateTableStatement("EMPLOYEE");
		create.addField("employee", Types.CHAR, 200, false);
		// No length is given, so length and precision are NO_VALUE. The descriptor alone decides
		// how the NUMERIC column is written.
		create.addField("age", Types.NUMERIC, false);
		// Nullability is omitted, so this column allows nulls by default.
		create.addField("manager", Types.CHAR, 200);
		
		// Descriptors are looked up by product name. The same statement object is reused unchanged
		// for each product.
		DatabaseProductDescriptor databaseProductDescriptor = DatabaseProductDescriptor.getInstance("ACCESS");
		System.out.println(create.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("MySQL");
		System.out.println(create.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("Microsoft SQL Server");
		System.out.println(create.toString(databaseProductDescriptor));
				
		CreateIndexStatement index = new CreateIndexStatement("IDX1", "EMPLOYEE");
		// Index columns are added by name only, so no partial length is written for any product.
		index.addField("employee");
		index.addField("age");
		index.addField("manager");
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("ACCESS");
		System.out.println(index.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("MySQL");
		System.out.println(index.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("Microsoft SQL Server");
		System.out.println(index.toString(databaseProductDescriptor));

		// DROP TABLE ignores the descriptor, so the three lines below print identical text.
		DropTableStatement drop = new DropTableStatement("EMPLOYEE");
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("ACCESS");
		System.out.println(drop.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("MySQL");
		System.out.println(drop.toString(databaseProductDescriptor));
		
		databaseProductDescriptor = DatabaseProductDescriptor.getInstance("Microsoft SQL Server");
		System.out.println(drop.toString(databaseProductDescriptor));
	}
}
