/*
 * Tests DbSession against the test MySQL database; each test gets a fresh session and an empty
 * person table. The tests check DDL built from statement objects, ConnectionUtils metadata
 * lookups, commit and rollback, connection counting and the shared current session. Each
 * connection taken with getAvailableConnection goes back through releaseConnection, and each
 * statement or result set is closed through the session that gave it.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.sql.ddl.CreateIndexStatement;
import com.eldatra.common.sql.ddl.CreateTableStatement;
import com.eldatra.common.sql.ddl.DropTableStatement;
import com.eldatra.common.sql.util.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class DbSessionTest extends TestCase
{
	private DbSession m_session;
	private DatabaseProductDescriptor m_product;

	protected void setUp() throws Exception
	{
		m_session = TestDatabase.newSession();
		m_product = DatabaseProductDescriptor.getInstance(m_session);
		Connection connection = m_session.getAvailableConnection();
		// Dropping and recreating person each time keeps one test's rows out of the next.
		if (ConnectionUtils.doesTableExist(connection, "person"))
		{
			m_session.executeUpdate(new DropTableStatement("person").toString(m_product));
		}
		m_session.releaseConnection(connection);
		CreateTableStatement create = new CreateTableStatement("person");
		create.addField("name", DatabaseProductDescriptor.JAVA_TYPE_STRING, 40, false);
		create.addField("age", DatabaseProductDescriptor.JAVA_TYPE_INT);
		m_session.executeUpdate(create.toString(m_product));
	}

	protected void tearDown()
	{
		m_session.closeSession();
	}

	private void insert(String name, int age) throws Exception
	{
		PreparedStatement statement = m_session.getPreparedStatement("INSERT INTO person (name, age) VALUES (?, ?)");
		statement.setString(1, name);
		statement.setInt(2, age);
		statement.executeUpdate();
		m_session.closePreparedStatement(statement);
	}

	public void testDdlQueriesAndRows() throws Exception
	{
		// The test expects getInstance to hand out one shared descriptor per product, so the one
		// found from the session is the same object as the MySQL one looked up by name.
		assertSame(DatabaseProductDescriptor.getInstance(DatabaseProductDescriptor.DATABASE_NAME_MYSQL), m_product);
		CreateIndexStatement index = new CreateIndexStatement("person_name", "person");
		index.addField("name");
		m_session.executeUpdate(index.toString(m_product));
		insert("Ann", 31);
		insert("Bob", 42);

		Connection connection = m_session.getAvailableConnection();
		assertTrue(ConnectionUtils.doesTableExist(connection, "person"));
		assertFalse(ConnectionUtils.doesTableExist(connection, "no_such_table"));
		assertTrue(ConnectionUtils.doesIndexExists(connection, "person", new HashSet(Arrays.asList(new String[] {"name"}))));
		// The index covers name only, so a set holding age matches none.
		assertFalse(ConnectionUtils.doesIndexExists(connection, "person", new HashSet(Arrays.asList(new String[] {"age"}))));
		// Lowercased because the case the driver reports for column names is not fixed here.
		assertEquals("[name, age]", ConnectionUtils.getColumnNames(connection, "person").toString().toLowerCase());
		ConnectionUtils.waitForTableToBeAvailable(connection, "person");
		m_session.releaseConnection(connection);

		List rows = SqlUtils.executeSql(m_session, "SELECT name, age FROM person ORDER BY age");
		assertEquals(2, rows.size());
		// Ordered by age, Bob at 42 is the second row; each row is a map from column name to
		// value, with age as an Integer.
		assertEquals("Bob", ((Map)rows.get(1)).get("name"));
		assertEquals(new Integer(42), ((Map)rows.get(1)).get("age"));
	}

	public void testCommitAndRollback() throws Exception
	{
		m_session.beginTransaction();
		insert("Kept", 1);
		m_session.commitTransaction();
		m_session.beginTransaction();
		insert("Dropped", 2);
		m_session.rollbackTransaction();

		ResultSet resultSet = m_session.executeQuery("SELECT name FROM person");
		assertTrue(resultSet.next());
		assertEquals("Kept", resultSet.getString(1));
		// Only the committed row is left after the rollback.
		assertFalse(resultSet.next());
		m_session.closeResultSet(resultSet);
	}

	public void testIsValidLeavesConnectionsInUse() throws Exception
	{
		insert("Ann", 31);
		ResultSet resultSet = m_session.executeQuery("SELECT name FROM person");
		assertTrue(m_session.isValid());
		// The open result set holds one connection, and isValid must neither release it nor leave
		// another in use.
		assertEquals(1, m_session.getConnectionsInUseCount());
		assertTrue(resultSet.next());
		m_session.closeResultSet(resultSet);
		m_session.beginTransaction();
		assertTrue(m_session.isValid());
		m_session.rollbackTransaction();
	}

	public void testCurrentSessionThroughNamedDriverAndPool() throws Exception
	{
		DbSession.establishCurrentSession(TestDatabase.mysqlUrl(), TestDatabase.USER, TestDatabase.PASSWORD,
			DbSession.MYSQL_CLASSNAME);
		try
		{
			DbSession session = DbSession.getCurrent();
			Connection first = session.getAvailableConnection();
			Connection second = session.getAvailableConnection();
			// The pool hands out a different connection while the first is still in use, and
			// counts both.
			assertNotSame(first, second);
			assertEquals(2, session.getConnectionsInUseCount());
			session.releaseConnection(first);
			session.releaseConnection(second);
			assertEquals(0, session.getConnectionsInUseCount());
			// This insert goes through m_session, yet the DELETE on the current session removes
			// it, since both reach the same table.
			insert("Cy", 7);
			assertEquals(1, session.executeUpdate("DELETE FROM person"));

			// Statements that fail give their connections back.
			try
			{
				session.executeQuery("SELECT name FROM no_such_table");
				fail();
			}
			catch (SQLException e)
			{
			}
			try
			{
				session.executeUpdate("DELETE FROM no_such_table");
				fail();
			}
			catch (SQLException e)
			{
			}
			assertEquals(0, session.getConnectionsInUseCount());
		}
		finally
		{
			DbSession.closeCurrentSession();
		}
		try
		{
			// Once closed, there is no current session and getCurrent throws.
			DbSession.getCurrent();
			fail();
		}
		catch (FetchRuntimeException e)
		{
		}
	}

	public void testUnknownProductNameIsRefused()
	{
		try
		{
			DatabaseProductDescriptor.getInstance("NoSuchDatabase");
			fail();
		}
		catch (FetchRuntimeException e)
		{
			// The refusal names the unknown product.
			assertTrue(e.getMessage().indexOf("NoSuchDatabase") >= 0);
		}
	}
}
