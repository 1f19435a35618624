/*
 * Stand-in for sun.jdbc.odbc.JdbcOdbcDriver, the JDBC-ODBC bridge that left the JDK with Java 8.
 * It takes "jdbc:odbc:<data source name>" URLs and connects, as an ODBC data-source entry would,
 * to the database the setting for that name gives: the system property "odbc.<name>" holds a
 * JDBC URL; without it, the MariaDB/MySQL database <name> on this machine is used through
 * MySQL Connector/J (host and port from "odbc.host", default localhost:3306).
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver
{
	public static final String URL_PREFIX = "jdbc:odbc:";

	static
	{
		try
		{
			DriverManager.registerDriver(new JdbcOdbcDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		// Everything after the prefix is taken as the name, ';' attributes included, whereas the
		// real bridge splits those off as connection attributes.
		String dataSourceName = url.substring(URL_PREFIX.length());
		String targetUrl = System.getProperty("odbc." + dataSourceName,
			"jdbc:mysql://" + System.getProperty("odbc.host", "localhost:3306") + "/" + dataSourceName);
		return DriverManager.getConnection(targetUrl, info);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
