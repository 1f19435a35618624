package com.eldatra.common.persistence;

/**
 * The test database, from settings: db.name, db.user and db.password (default eldatra_test,
 * eldatra, eldatra), reached through the ODBC bridge, whose host comes from odbc.host.
 */
public class TestDatabase
{
	public static final String NAME = System.getProperty("db.name", "eldatra_test");
	public static final String USER = System.getProperty("db.user", "eldatra");
	public static final String PASSWORD = System.getProperty("db.password", "eldatra");

	public static DbSession newSession()
	{
		// A session through the ODBC bridge, named by the database name.
		return new DbSession("jdbc:odbc:" + NAME, USER, PASSWORD);
	}

	public static String mysqlUrl()
	{
		// The direct MySQL URL takes host and port from odbc.host, by default localhost:3306.
		return "jdbc:mysql://" + System.getProperty("odbc.host", "localhost:3306") + "/" + NAME;
	}
}
