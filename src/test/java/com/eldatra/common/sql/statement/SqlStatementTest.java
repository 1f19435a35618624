/*
 * Builds INSERT, UPDATE, DELETE and SELECT statements with the statement builder classes, runs
 * their toString SQL on the test database through a DbSession, and checks row counts and query
 * results. Each test drops and recreates its own tables and closes the session in finally. The SQL
 * relies on DROP TABLE IF EXISTS and on multi-row INSERT.
 */
package com.eldatra.common.sql.statement;

import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.persistence.TestDatabase;
import com.eldatra.common.sql.util.SqlUtils;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class SqlStatementTest extends TestCase
{
	public void testBuiltStatementsRunOnTheDatabase() throws Exception
	{
		DbSession session = TestDatabase.newSession();
		try
		{
			session.executeUpdate("DROP TABLE IF EXISTS city");
			session.executeUpdate("CREATE TABLE city (name VARCHAR(20), state VARCHAR(20), people INT)");
			// Each entry is the value list of one insert. Dallas has 1300000 people and Austin
			// 960000, both in Texas; Paris is in France.
			String[] rows = {"'Dallas', 'Texas', 1300000", "'Austin', 'Texas', 960000", "'Paris', 'France', 2100000"};
			for (int i = 0; i < rows.length; i++)
			{
				InsertStatement insert = new InsertStatement();
				insert.setTable("city");
				insert.getFieldClause().addExpressions("name, state, people");
				insert.getValueClause().addExpressions(rows[i]);
				// executeUpdate returns the number of rows affected, which is one for each insert.
				assertEquals(1, session.executeUpdate(insert.toString()));
			}

			UpdateStatement update = new UpdateStatement();
			update.setTable("city");
			update.getSetClause().addAssignment("people = people + 1");
			update.getWhereClause().addCondition("state = 'Texas'");
			// Only the two Texas rows match, and they become 1300001 and 960001.
			assertEquals(2, session.executeUpdate(update.toString()));

			DeleteStatement delete = new DeleteStatement();
			delete.setTable("city");
			delete.getWhereClause().addCondition("name = 'Paris'");
			// With Paris removed only Texas remains, so the grouped query returns a single row.
			assertEquals(1, session.executeUpdate(delete.toString()));

			SelectStatement select = new SelectStatement();
			select.getSelectClause().addExpression("state");
			select.getSelectClause().addExpression(Function.newInstance("SUM", Field.newInstance("people"), "total"));
			select.getFromClause().addTables("city");
			select.getGroupByClause().addExpressions("state");
			// Checks the builder's exact spacing up to the FROM clause; the GROUP BY text after it
			// is not checked.
			assertTrue(select.toString(), select.toString().startsWith("SELECT state , SUM(people ) AS total  FROM city"));
			List result = SqlUtils.executeSql(session, select.toString());
			assertEquals(1, result.size());
			assertEquals("Texas", ((Map)result.get(0)).get("state"));
			// 1300001 plus 960001 is 2260002. The value is read as a Number because the driver
			// chooses the type returned for SUM.
			assertEquals(2260002, ((Number)((Map)result.get(0)).get("total")).intValue());
		}
		finally
		{
			session.closeSession();
		}
	}

	public void testOrConditionKeepsItsGroupingInWhere() throws Exception
	{
		DbSession session = TestDatabase.newSession();
		try
		{
			session.executeUpdate("DROP TABLE IF EXISTS emp");
			session.executeUpdate("DROP TABLE IF EXISTS dept");
			session.executeUpdate("CREATE TABLE emp (name VARCHAR(20), salary INT, dept VARCHAR(5))");
			session.executeUpdate("CREATE TABLE dept (code VARCHAR(5))");
			// Ann earns 5000 in A, Bob 3000 in A, and Dee 1000 in X; dept holds only A and B, so
			// Dee has no matching department.
			session.executeUpdate("INSERT INTO emp VALUES ('Ann', 5000, 'A'), ('Bob', 3000, 'A'), ('Dee', 1000, 'X')");
			session.executeUpdate("INSERT INTO dept VALUES ('A'), ('B')");

			SelectStatement select = new SelectStatement();
			select.getSelectClause().addExpression("e.name");
			select.getFromClause().addTables("emp e,dept d");
			select.getWhereClause().addCondition("e.dept = d.code");
			// The OR has to stay bracketed after the AND with the join. Unbracketed, "(join AND
			// salary >= 4000) OR name = 'Dee'" would also return Dee paired with both dept rows,
			// which gives 3 rows instead of 1.
			select.getWhereClause().addCondition(CompoundCondition.newInstance(SimpleCondition.newInstance("e.salary >= 4000"),
				CompoundCondition.OR, SimpleCondition.newInstance("e.name = 'Dee'")));
			List result = SqlUtils.executeSql(session, select.toString());
			assertEquals(select.toString(), 1, result.size());
			// The column is keyed by "name", without the table alias.
			assertEquals("Ann", ((Map)result.get(0)).get("name"));
		}
		finally
		{
			session.closeSession();
		}
	}
}
