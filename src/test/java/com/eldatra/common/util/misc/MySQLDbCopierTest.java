/*
 * Runs MySQLDbCopier's main against the test database, which is both its input and its output. It
 * compares the copied rows with the source, read back through SqlUtils, and checks that malformed
 * option lists are refused with the usage text.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.persistence.TestDatabase;
import com.eldatra.common.sql.util.SqlUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class MySQLDbCopierTest extends TestCase
{
	private static final String[] LOGIN = {"-inputDb", TestDatabase.NAME, "-inputDbUser", TestDatabase.USER,
		"-inputDbPass", TestDatabase.PASSWORD, "-outputDb", TestDatabase.NAME, "-outputDbUser", TestDatabase.USER,
		"-outputDbPass", TestDatabase.PASSWORD};

	private static String[] args(String[] options)
	{
		// Options come first, then the shared login pairs.
		String[] args = new String[LOGIN.length + options.length];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(LOGIN, 0, args, options.length, LOGIN.length);
		return args;
	}

	public void testCopiesRowsIntoNewAndWidenedTables() throws Exception
	{
		DbSession session = TestDatabase.newSession();
		try
		{
			// Dropping all three tables first lets the test run again on the same database.
			session.executeUpdate("DROP TABLE IF EXISTS copy_src");
			session.executeUpdate("DROP TABLE IF EXISTS copy_new");
			session.executeUpdate("DROP TABLE IF EXISTS copy_old");
			session.executeUpdate("CREATE TABLE copy_src (id INT, big BIGINT, name VARCHAR(20), born DATETIME, note TEXT, day DATE, price DOUBLE, cost DECIMAL(8,2))");
			session.executeUpdate("CREATE TABLE copy_old (id INT)");
			PreparedStatement insert = session.getPreparedStatement("INSERT INTO copy_src VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
			for (int i = 1; i <= 3; i++)
			{
				insert.setInt(1, i);
				// The row values probe edge cases: the BIGINT exceeds the int range, row 2's name
				// holds a quote, and the DECIMAL is set from text.
				insert.setLong(2, 10000000000L * i);
				insert.setString(3, i == 2 ? "O'Brien" : "name" + i);
				insert.setTimestamp(4, Timestamp.valueOf("2001-02-0" + i + " 04:05:06"));
				insert.setString(5, "note " + i);
				insert.setDate(6, java.sql.Date.valueOf("2001-02-0" + i));
				insert.setDouble(7, i + 0.25);
				insert.setString(8, i + ".75");
				insert.executeUpdate();
			}
			session.closePreparedStatement(insert);

			// copy_new does not exist yet, so the copier must create it; copy_old holds only id,
			// and the test expects it to gain the source's other columns for rows 2 and 3.
			MySQLDbCopier.main(args(new String[] {"-inputTableName", "copy_src", "-outputTableName", "copy_new"}));
			MySQLDbCopier.main(args(new String[] {"-inputTableName", "copy_src", "-outputTableName", "copy_old",
				"-where", "WHERE id > 1"}));

			List copied = SqlUtils.executeSql(session, "SELECT * FROM copy_new ORDER BY id");
			assertEquals(SqlUtils.executeSql(session, "SELECT * FROM copy_src ORDER BY id"), copied);
			List widened = SqlUtils.executeSql(session, "SELECT * FROM copy_old ORDER BY id");
			assertEquals(2, widened.size());
			assertEquals("O'Brien", ((Map)widened.get(0)).get("name"));
			assertEquals("note 3", ((Map)widened.get(1)).get("note"));
			// A DECIMAL column comes back as BigDecimal, so the expected value is one too.
			assertEquals(new BigDecimal("3.75"), ((Map)widened.get(1)).get("cost"));
		}
		finally
		{
			session.closeSession();
		}
	}

	public void testOptionErrorsGiveUsage()
	{
		// An incomplete login, an option with no value and an unknown option.
		String[][] wrong = {{"-inputDb", "x"}, {"-inputTableName"}, {"-noSuchOption", "x"}};
		for (int i = 0; i < wrong.length; i++)
		{
			try
			{
				MySQLDbCopier.main(wrong[i]);
				fail();
			}
			catch (FetchRuntimeException e)
			{
				assertTrue(e.getMessage().indexOf("USAGE") >= 0);
			}
		}
	}
}
