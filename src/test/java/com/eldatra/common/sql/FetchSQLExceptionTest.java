/*
 * Checks that a FetchSQLException message lists every SQLException in the setNextException chain,
 * numbered from 1, each with its reason, vendor error code and SQL state in the layout shown.
 */
package com.eldatra.common.sql;

import java.sql.SQLException;

import junit.framework.TestCase;

public class FetchSQLExceptionTest extends TestCase
{
	public void testMessageHoldsTheWholeChain()
	{
		SQLException first = new SQLException("table missing", "42S02", 1146);
		first.setNextException(new SQLException("second", "HY000", 7));
		String message = new FetchSQLException(first).getMessage();
		// The whole message is passed as the assertion text, so a failure shows it in full.
		assertTrue(message, message.indexOf("SQL Exception 1: table missing   SQL Error Code: 1146   SQL State: 42S02") >= 0);
		assertTrue(message, message.indexOf("SQL Exception 2: second   SQL Error Code: 7   SQL State: HY000") >= 0);
	}
}
