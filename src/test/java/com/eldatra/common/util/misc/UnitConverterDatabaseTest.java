/*
 * Loads a two-row length table into the test database and names it as the converter's table.
 * Conversions are then expected to come from that table alone, and the session is closed in
 * finally.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.persistence.TestDatabase;

import junit.framework.TestCase;

public class UnitConverterDatabaseTest extends TestCase
{
	public void testConversionsFromDatabaseTable() throws Exception
	{
		DbSession.establishCurrentSession("jdbc:odbc:" + TestDatabase.NAME, TestDatabase.USER, TestDatabase.PASSWORD);
		try
		{
			DbSession session = DbSession.getCurrent();
			// Dropped first so that a table left from a previous run cannot make CREATE fail.
			session.executeUpdate("DROP TABLE IF EXISTS units");
			session.executeUpdate("CREATE TABLE units (measurement VARCHAR(20), unit VARCHAR(10), factor DOUBLE, base BOOLEAN)");
			session.executeUpdate("INSERT INTO units VALUES ('length', 'cm', 1, TRUE), ('length', 'm', 100, FALSE)");
			UnitConverter.setTableName("units");
			// 2.5 m at factor 100 over the base unit cm gives 250.
			assertEquals("250", UnitConverter.convertToString("2.5 m", "cm"));
			try
			{
				// The built-in table is not used: kb is unknown here.
				UnitConverter.convertToDouble("1 kb", "byte");
				fail();
			}
			catch (UnitConverterCheckedException e)
			{
			}
		}
		finally
		{
			DbSession.closeCurrentSession();
		}
	}
}
