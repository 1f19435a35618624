package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.pool.PoolableObjectFactory;

/** Simple implementation of {@link org.apache.commons.pool.PoolableObjectFactory} to mitigate
 *  the overhead of handling default connections 
 *  <BR> NOTE: the connection is handed off to the client in an auto commit state by default
 */
public class PoolableConnectionFactory implements PoolableObjectFactory {

///////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////

    /** required connection information */
    protected String m_connectionName, m_userName, m_password;

///////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////

    /** Creates a factory that opens connections with the given
        * connection name and credentials.
        */
    protected PoolableConnectionFactory(String aConnectionName,
        String aUserName, String aPassword) {
        m_connectionName = aConnectionName;
        m_userName = aUserName;
        m_password = aPassword;
    }//end constructor

///////////////////////////////////////////////////////////////////////
// Private Helpers
///////////////////////////////////////////////////////////////////////

    /**
     *   Creates and configures a new, JDBC compliant connection.
     *   <P>
     *   The connection is returned in an auto commit state.
     */
    private Connection createConnection() {
        Connection conn;

        try {
            // DriverManager chooses the driver from the connection URL in m_connectionName.
            conn = DriverManager.getConnection(m_connectionName, m_userName, m_password);
            // This sets auto-commit explicitly, so every new pooled connection starts in the same
            // mode.
            conn.setAutoCommit(true);
        }//end try
        catch (SQLException sqle) {
            throw new FetchRuntimeException("ConnectionManager unable to create connection", sqle);
        }//end catch
        return conn;
    }//end createConnection

///////////////////////////////////////////////////////////////////////
// PoolableObjectFactory Interface
///////////////////////////////////////////////////////////////////////

    /** Checks the Object before it is returned to the client
     * from the pool.
     *
     * @param obj the instance to configure
     */
    public void activateObject(Object obj) {
        // This only checks the type. The connection's state is not changed when it is lent out.
        if (!(obj instanceof Connection) ) {
            throw new IllegalArgumentException(getClass().getName() + " only accepts objects of type java.sql.Connection");
        }//end if not correct object type
    }//end activateObject

    /** Checks the Object when it is returned to the pool.
     *
     * @param obj the instance to configure
     */
    public void passivateObject(Object obj) {
        if (!(obj instanceof Connection)) {
            throw new IllegalArgumentException(getClass().getName() + " only accepts objects of type java.sql.Connection");
        }//end if not correct object type
    }//end passivateObject

    /**
     * Destroys an object by closing it.
     *
     * @param obj the Connection instance to be destroyed
     */
    public void destroyObject(Object obj) {
        // A non-Connection argument fails here with ClassCastException.
        Connection conn = (Connection) obj;
        try {
            // Closing only if open avoids closing a connection a second time.
            if (!conn.isClosed())
                conn.close();
        }//end try
        catch (SQLException sqle) {
            throw new FetchRuntimeException("Pool encountered error closing SQL connection: ", sqle);
        }//end catch
    }//end destroyObject

    /** Creates a new Connection object.
     *
     * @return the new connection instance
     */
    public Object makeObject() {
        return createConnection();
    }//end make Object

    /** Verify that the object is still valid for use by the program.
     *
     * @param obj the object to be verified
     * @return true if the Object is testable and is still okay, false
     *   if it should be destroyed
     */
    public boolean validateObject(Object obj) {
        Connection conn = (Connection) obj;
        boolean isOpen = false;
                                    //failing to test the connection's state is an error
        try {
            // Failing to read isClosed is treated as an error and thrown, rather than reported as
            // invalid.
            isOpen = !conn.isClosed();
        }//end try testing the connection for being closed
        catch (SQLException sqle) {
            throw new FetchRuntimeException("Exception occurred testing connection.isClosed()", sqle);
        }
                                    //connection is not reusable if we fail to reset it to autocommit state
        try {
            // Restoring auto-commit undoes changes a client made, so the next borrower gets the
            // documented state.
            if (isOpen)
                conn.setAutoCommit(true);
        }//end try resetting connection to autocommit state
        catch (SQLException sqle) {
            // If auto-commit cannot be reset, returning false makes the pool discard the
            // connection.
            isOpen = false;
        }

        return isOpen;
    }//end validateObject

}//end PoolableConnectionFactory
