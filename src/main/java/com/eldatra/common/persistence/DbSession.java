/*
 * Gives the program a database session that borrows JDBC connections from a shared
 * IConnectionManager pool under a key built from the connection name, user and password. Outside a
 * transaction each query, update or prepared statement borrows its own connection, which is
 * returned when the statement or result set is closed. beginTransaction pins one connection with
 * auto-commit off, and it is reused until commitTransaction or rollbackTransaction gives it back.
 * Every borrowed connection is recorded in a synchronized tracker list so closeAllConnections can
 * return any still out. A single static session is set up by establishCurrentSession and read by
 * getCurrent.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.sql.FetchSQLException;
import com.eldatra.common.util.javax.Strings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DbSession {

    public static final String IN_USE = "in_use";
    public static final String ODBC_CLASSNAME = "sun.jdbc.odbc.JdbcOdbcDriver";
    public static final String ORACLE_CLASSNAME = "oracle.jdbc.driver.OracleDriver";
    public static final String MYSQL_CLASSNAME = "com.mysql.jdbc.Driver";

    /**
     * The process-wide session returned by getCurrent; it stays null until establishCurrentSession
     * or setCurrent assigns it.
     */
    private static DbSession s_current = null;

    private String m_driverClassName;
    private String m_connectionName;
    private String m_userName;
    private String m_password;
    private boolean m_logSql;
    /**
     * Non-null only while a transaction is open. releaseConnection never returns this connection,
     * so it stays pinned across statements.
     */
    private Connection m_transactionConnection;
    private boolean m_transactionStarted;
    /**
     * Connections borrowed through getNewConnection that have not yet been given back;
     * closeAllConnections returns whatever is left in it.
     */
    private List m_connectionTracker;

    private IConnectionManager m_currentPool;
    /**
     * Pool key derived from the connection name, user and password, used on every borrow, return
     * and count.
     */
    private String m_key;

    public DbSession(
        String connectionName,
        String userName,
        String password
    ) {
        this(connectionName, userName, password, null);
    }

    public DbSession(
        String connectionName,
        String userName,
        String password,
        String driverClassName
    ) {
        // The list is synchronized because connections are added from the synchronized borrowing
        // methods but removed from unsynchronized ones.
        m_connectionTracker = Collections.synchronizedList(new ArrayList(10));

        // With no driver given, the ODBC bridge driver is loaded.
        if(driverClassName == null) {
            driverClassName = ODBC_CLASSNAME;
        }

        m_driverClassName = driverClassName;
        m_connectionName = connectionName;
        m_userName = userName;
        m_password = password;
        m_logSql = false;
        m_transactionStarted = false;
        m_transactionConnection = null;
        m_key = ConnectionManager.generateConnectionPoolKey(connectionName, userName, password);
        m_currentPool = ConnectionManager.getInstance();

        try {
            // Loading the driver class lets it register itself with the JDBC DriverManager; a
            // missing class is rethrown unchecked.
            Class.forName(m_driverClassName);
        }
        catch(ClassNotFoundException e) {
            throw new FetchRuntimeException(e);
        }
    } // end of DbSession(String connectionName, String userName, String password, String driverClassName)

    public String getConnectionName() {return m_connectionName;}

    public String getUserName() {return m_userName;}
    public String getPassword() {return m_password;}

    public static final String nullAsDbString() {return "null";}

    public static final String isNotNullAsDbString() {return "is not null";}

    public static final String isNullAsDbString() {return "is null";}


    public static String asDbString(double aDatabaseValue) {
        return Double.toString(aDatabaseValue);
    }


    public static String asDbString(int aDatabaseValue) {
        return Integer.toString(aDatabaseValue);
    }


    public static String asDbString(long aDatabaseValue) {
        return Long.toString(aDatabaseValue);
    }

    /**
     * Renders a string as a quoted SQL literal by doubling embedded quotes, so O'Brien becomes
     * 'O''Brien'; null becomes the unquoted keyword null.
     */
    public static String asDbString(String aDatabaseValue) {
        String realString;

        if(aDatabaseValue == null) {
            realString = nullAsDbString();
        }
        else {
            String doubleTheSingleQuotes = Strings.replace(aDatabaseValue, "'", "''");
            realString = "'" + doubleTheSingleQuotes + "'";
        }

        return realString;
    }

    public static String asDbString(Timestamp aDatabaseValue) {
        String realString;

        if(aDatabaseValue == null) {
            realString = nullAsDbString();
        }
        else {
            // Uses the JDBC timestamp escape with Timestamp.toString, which keeps the fractional
            // seconds.
            realString = "{ts '" + aDatabaseValue.toString() + "'}";
        }

        return realString;
    }

    public static String asDbString(Date aDatabaseValue) {
        String realString;

        if(aDatabaseValue == null) {
            realString = nullAsDbString();
        }
        else {
            // A new formatter is built on each call, so no formatter instance is shared between
            // threads. The value is written to whole seconds in the default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            realString = "{ts '" + df.format(aDatabaseValue) + "'}";
        }

        return realString;
    }

    public static void setCurrent(DbSession newCurrent) {s_current = newCurrent;}

    public static DbSession getCurrent() {
        if(s_current == null) {
            throw new FetchRuntimeException("No database session established");
        }
        
        return s_current;
    }

    public static void establishCurrentSession(
        String connectionName,
        String userName,
        String password
    ) {
        establishCurrentSession(connectionName, userName, password, null);
    }

    public static void establishCurrentSession(
        String connectionName,
        String userName,
        String password,
        String driverClassName
    ) {
        // Only one current session may exist; closeCurrentSession has to run before a new one is
        // established.
        if(s_current != null) {
            throw new FetchRuntimeException("Connection is already established");
        }

        s_current = new DbSession(connectionName, userName, password, driverClassName);
    } // end of establishCurrentSession(String connectionName, String userName, String password, String driverClassName)

    public static void closeCurrentSession() {
        if(s_current != null) {
            // If a transaction is still open this throws DbSessionException, and s_current stays
            // set.
            s_current.closeAllConnections();
            s_current = null;
        }
    }

    /**
     * Copies the credentials, driver and logging flag into a fresh session with its own tracker
     * and no transaction, borrowing under the same credentials.
     */
    public DbSession spawnNewSession() {
        DbSession session = new DbSession(m_connectionName, m_userName, m_password, m_driverClassName);
        session.m_logSql = m_logSql;
        return session;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        ResultSet resultSet;

        Connection connection;

        if(isTransactionStarted()) {
            // Inside a transaction the pinned connection is used, so the query sees the
            // transaction's uncommitted changes.
            connection = m_transactionConnection;
        } else {
            connection = getAvailableConnection();
        }

        // On success neither the statement nor the connection is released here; the caller must
        // pass the ResultSet to closeResultSet to give the connection back.
        Statement statement = connection.createStatement();

        if(isLogSql()) {Informant.debug(sql);}

        try {
            resultSet = statement.executeQuery(sql);
        }
        catch(SQLException e) {
            statement.close();
            // For the transaction connection this release does nothing, so a failed query leaves
            // the transaction open.
            releaseConnection(connection);
            throw e;
        }

        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        int resultSet;

        Connection connection;

        if(isTransactionStarted()) {
            connection = m_transactionConnection;
        }
        else {
            connection = getAvailableConnection();
        }

        // In the finally block below the statement is always closed and a borrowed connection
        // always returned, whether the update succeeds or not; the update count is returned.
        Statement statement = connection.createStatement();

        if(isLogSql()) {Informant.debug(sql);}

        try {
            resultSet = statement.executeUpdate(sql);
        }
        finally {
            statement.close();
            releaseConnection(connection);
        }

        return resultSet;
    }

    public boolean isValid() {
        boolean isValid = true;

        try{
            // Borrows one connection as a probe and returns only that one; inside a transaction
            // the pinned connection is the probe.
            releaseConnection(isTransactionStarted() ? getTransactionConnection() : getAvailableConnection());
        }
        catch(FetchRuntimeException e) {
            // A failure to borrow a connection is reported as an invalid session instead of
            // propagating.
            isValid = false;
        }

        return isValid;
    }

    public boolean isTransactionStarted() {return m_transactionStarted;}

    public boolean isLogSql() {return m_logSql;}

    public void setLogSql(boolean shouldLogSql) {m_logSql = shouldLogSql;}

    /**
     * Ignores null and the transaction connection, so callers may release whatever connection they
     * used without checking which kind it was.
     */
    public void releaseConnection(Connection connection) {
        if(connection != null && connection != m_transactionConnection) {
            m_connectionTracker.remove(connection);
            m_currentPool.returnConnectionToPool(m_key, connection);
        }
    }

    /**
     * Asks the pool for the active count under this session's key, not the size of this session's
     * own tracker.
     */
    public int getConnectionsInUseCount() { return m_currentPool.getNumActive(m_key); }

    public void closeAllConnections() {
        // Refuses while a transaction is open, so uncommitted work is never handed back to the
        // pool.
        if(isTransactionStarted()) {
            throw new DbSessionException("Cannot close connections without committing or rolling back current transaction.");
        }

        try {
            // Iteration is done while holding the list's lock, as a synchronized list requires, so
            // concurrent adds or removes cannot break the iterator.
            synchronized (m_connectionTracker) {
                Iterator i = m_connectionTracker.iterator();
                while (i.hasNext()) {
                    Connection c = (Connection) i.next();
                    m_currentPool.returnConnectionToPool(m_key, c);
                }

                m_connectionTracker.clear();
            }

            m_transactionConnection = null;
        }

        catch(Exception e) {
            throw new FetchRuntimeException(e);
        }
    } // end of closeAllConnections()

    public void closeSession() {closeAllConnections();}

    /**
     * The connection is not released here; the caller must pass the statement to
     * closePreparedStatement to return it.
     */
    public PreparedStatement getPreparedStatement(String sql) throws SQLException {
        PreparedStatement preparedStatement;

        Connection connection;
        if(isTransactionStarted()) {
            connection = getTransactionConnection();
        }
        else {
            connection = getAvailableConnection();
        }

        preparedStatement = connection.prepareStatement(sql);
        return preparedStatement;
    }

    /**
     * Closing the statement also closes its result set under JDBC. The connection is read before
     * the close because a closed statement can no longer report it.
     */
    public void closeResultSet(ResultSet resultSet) throws FetchSQLException {
        if (resultSet == null) {
            return;
        }

        Connection connection = null;
        Statement stmt = null;

        try {
            if ((stmt = resultSet.getStatement()) != null) {
                connection = stmt.getConnection();
                stmt.close();
            }
            else {
                // A result set with no statement is closed on its own and no connection is
                // returned.
                resultSet.close();
            }
        }
        catch (SQLException e) {
            throw new FetchSQLException(e);
        }

        finally {
            // Runs even when closing fails, so the borrowed connection is still returned to the
            // pool.
            releaseConnection(connection);
        }
    } // end of closeResultSet(ResultSet resultSet)

    public void closePreparedStatement(PreparedStatement preparedStatement) throws SQLException {
        // Read before close, since a closed statement throws on getConnection.
        Connection connection = preparedStatement.getConnection();

        preparedStatement.close();
        releaseConnection(connection);
    }

    public synchronized Connection getTransactionConnection() {
        return m_transactionConnection;
    }

    public synchronized Connection getAvailableConnection() {
        Connection connection;

        if(isTransactionStarted()) {
            // Outside a transaction every caller gets its own connection; inside one all work goes
            // through getTransactionConnection instead.
            throw new DbSessionException("Cannot get a new connection while a current transaction has not been committed or rolled back.");
        }

        connection = getNewConnection();

        try {
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new FetchRuntimeException(e);
        }

        return connection;
    }

    /**
     * Borrows from the pool, resets auto-commit in case the pooled connection was left in
     * transaction mode, and records it in the tracker.
     */
    private Connection getNewConnection() {
        Connection newConnection;

        try {
            newConnection = m_currentPool.borrowConnectionFromPool(m_key);
            newConnection.setAutoCommit(true);
            synchronized(m_connectionTracker) {m_connectionTracker.add(newConnection);}
        }

        catch(SQLException e) {
            throw new FetchRuntimeException(e);
        }

        return newConnection;
    }

    public synchronized void beginTransaction() {
        if (isTransactionStarted()) {
            throw new DbSessionException("Cannot begin a new transaction while a current transaction has not been committed or rolled back.");
        }

        try {
            // The flag is set only after borrowing succeeds, so a failure leaves no transaction
            // marked as started.
            if (m_transactionConnection == null) {
                m_transactionConnection = getNewConnection();
                // Auto-commit off makes the following statements on this connection one unit of
                // work until commit or rollback.
                m_transactionConnection.setAutoCommit(false);
            }
            m_transactionStarted = true;
        }

        catch (SQLException e) {
            Connection failed = m_transactionConnection;
            // Cleared before releasing, because releaseConnection skips whichever connection is
            // held as the transaction connection.
            m_transactionConnection = null;
            releaseConnection(failed);
            throw new FetchRuntimeException(e);
        }
    } // end of beginTransaction()

    public synchronized void commitTransaction() {
        if (!isTransactionStarted()) {
            throw new DbSessionException("Cannot commit transaction without beginning a transaction.");
        }

        try {
            // If the commit throws, the flag and connection stay as they are, so the caller can
            // still roll back.
            m_transactionConnection.commit();
            m_transactionStarted = false;
            m_currentPool.returnConnectionToPool(m_key, m_transactionConnection);
            m_connectionTracker.remove(m_transactionConnection);
            m_transactionConnection = null;
        }

        catch (SQLException e) {
            throw new FetchSQLException(e);
        }
    } // end of commitTransaction()

    public synchronized void rollbackTransaction() {
        if (!isTransactionStarted()) {
            throw new DbSessionException("Cannot rollback transaction without beginning a transaction.");
        }

        try {
            // A failed rollback likewise leaves the transaction marked as open with its connection
            // pinned.
            m_transactionConnection.rollback();
            m_transactionStarted = false;
            m_currentPool.returnConnectionToPool(m_key, m_transactionConnection);
            m_connectionTracker.remove(m_transactionConnection);
            m_transactionConnection = null;
        }

        catch (SQLException e) {
            throw new FetchSQLException(e);
        }
    } // end of rollbackTransaction()

    /**
     * Runs closeAllConnections when the session is garbage collected, returning any connections
     * still tracked.
     */
    public void finalize() {closeAllConnections();}

    public DatabaseProductDescriptor getDatabaseProductDescriptor() {
        return DatabaseProductDescriptor.getInstance(this);
    }
}
