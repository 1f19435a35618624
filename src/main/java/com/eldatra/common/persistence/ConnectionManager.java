package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * <p>This singleton maintains all  the pools which use used across the VM
 */
public class ConnectionManager
implements IConnectionManager {


    // ----------------------------------------------------------------------------------------------------- Constants
    public static final int MAX_ACTIVE_CONNECTIONS_PER_POOL = 100;
    public static final int MAX_IDLE_CONNECTIONS_PER_POOL = 100;


    // -------------------------------------------------------------------------------------------------------- Members
    protected static Map s_poolRepository = Collections.synchronizedMap(new HashMap());
    // Note that this object should only be instantiated by the getInstance method.
    protected static ConnectionManager s_instance = null;
    protected static Object s_classLock = new Object();


    // --------------------------------------------------------------------------------------------------- Constructors
    // Private so that this singleton must be instantiated by the getInstance method only.
    private ConnectionManager() {
        // Empty constructor.
    }


    // ----------------------------------------------------------------------------------------------- Public Methods
    /**
     * Get the singleton instance of the ConnectionManager.
     *
     * @return The singleton instance of the ConnectionManager.
     */
    public static ConnectionManager getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads from each creating one.
        if (s_instance == null) {
            // double check lock flag to verify singleton pattern
            synchronized (s_classLock) {
                if (s_instance == null) {
                    s_instance = new ConnectionManager();
                }
            }
        }
        return s_instance;
    }


    /**
     * @see IConnectionManager#borrowConnectionFromPool
     */
    public Connection borrowConnectionFromPool(String aKey) {
        GenericObjectPool aPool = null;
        Connection connection = null;
        try {
            // Create the pool for this key on first use (double-checked under the repository lock)
            if (!s_poolRepository.containsKey(aKey)) {
                synchronized (s_poolRepository) {
                    if (!s_poolRepository.containsKey(aKey)) {
                        aPool = createConnectionPoolFromKey(aKey);
                        s_poolRepository.put(aKey, aPool);
                    }
                }
            }
            aPool = (GenericObjectPool) s_poolRepository.get(aKey);
            // The pool is built with WHEN_EXHAUSTED_FAIL, so borrowing throws once 100 connections
            // are active instead of waiting.
            connection = (Connection) aPool.borrowObject();
        } catch (Exception e) {
            if (aPool != null && connection != null) {
                System.out.println("DEBUG: BEWARE, CONNECTION LEAK MAY RESULT. ERROR RETURNING CONNECTION TO POOL!!!");
            }
            throw new FetchRuntimeException("Error borrowing connection from GenericObjectPool ", e);
        }

        return connection;
    }


    /**
     * @see IConnectionManager#returnConnectionToPool
     */
    public void returnConnectionToPool(String aKey, Connection aConnection) {
        GenericObjectPool aPool = null;
        try {
            aPool = (GenericObjectPool) s_poolRepository.get(aKey);
            aPool.returnObject(aConnection);

        } catch (Exception e) {
            throw new FetchRuntimeException("Error returning connection to GenericObjectPool ", e);
        }
    }


    /**
     * @see IConnectionManager#getCurrentPoolSize
     */
    public int getCurrentPoolSize(String aKey) {
        GenericObjectPool aPool = (GenericObjectPool) s_poolRepository.get(aKey);
        // Returns -1 when no pool exists for the key, which tells it apart from an empty pool.
        int retVal = -1;
        if (aPool != null) {
            synchronized (aPool) {
                retVal = aPool.getNumIdle() + aPool.getNumActive();
            }
        }
        return retVal;
    }


    /**
     * Get a string describing the idle, active and total connection counts of the pool.
     *
     * @param aKey The key that uniquely identifies the connection.
     *
     * @return The string describing the pool size, or null if there is no pool for the key.
     */
    public String getCurrentPoolSizeString(String aKey) {
        GenericObjectPool aPool = (GenericObjectPool) s_poolRepository.get(aKey);
        String retVal = null;
        if (aPool != null) {
            synchronized (aPool) {
                retVal = "Idle: " + aPool.getNumIdle() + ", Active: " + aPool.getNumActive() + " ---> Total: " + (aPool.
                        getNumIdle() + aPool.getNumActive());
            }
        }
        return retVal;
    }


    /**
     * Create a key string for the specified connection parameters.
     *
     * @param aConnectionName The name to be assigned to the connection.
     * @param aUserName The user name to connect to the database.
     * @param aPassword The password to connect to the database.
     *
     * @return The key for the connection with the provided parameters.
     */
    public static String generateConnectionPoolKey(String aConnectionName, String aUserName, String aPassword) {
        // Replace empty values by a predefined string.
        if (aConnectionName.trim().length() <= 0) {
            aConnectionName = "_blank";
        }
        if (aUserName.trim().length() <= 0) {
            aUserName = "_blank";
        }
        if (aPassword.trim().length() <= 0) {
            aPassword = "_blank";
        }
        return (aConnectionName + '^' + aUserName + '^' + aPassword + '^' + ConnectionManager.class.getName());
    }

    /**
     * Create a connection pool from a key built by generateConnectionPoolKey.
     */
    public GenericObjectPool createConnectionPoolFromKey(String key) throws Exception {
        // Reads back the first three '^' tokens; the trailing class name token is ignored.
        StringTokenizer tokenizer = new StringTokenizer(key, "^");
        String connectionName = tokenizer.nextToken();
        String userName = tokenizer.nextToken();
        String password = tokenizer.nextToken();

        // Replace _blank by an empty string
        if (userName.equals("_blank")) {
            userName = "";
        }
        if (password.equals("_blank")) {
            password = "";
        }

        // Up to 100 active and 100 idle connections; the -1 wait time applies only to blocking.
        // The two flags test connections when borrowed but not when returned.
        GenericObjectPool connectionPool = new GenericObjectPool(new PoolableConnectionFactory(
                connectionName, userName, password), MAX_ACTIVE_CONNECTIONS_PER_POOL,
                GenericObjectPool.WHEN_EXHAUSTED_FAIL, -1, MAX_IDLE_CONNECTIONS_PER_POOL, true, false
        );
        return connectionPool;
    }


    /**
     * Get the number of connections that are active (e.g. opened for this connection name?)
     *
     * @param aKey The key that uniquely identifies the connection.
     *
     * @return The number of connections that are active (e.g. opened for this connection name?)
     */
    public int getNumActive(String aKey) {
        GenericObjectPool aPool = (GenericObjectPool) s_poolRepository.get(aKey);
        int retVal = -1;
        if (aPool != null) {
            retVal = aPool.getNumActive();
        }
        return retVal;
    }


    /**
     * Get the number of connections that are idle (e.g. closed but that can be reopened?)
     *
     * @param aKey The key that uniquely identifies the connection.
     *
     * @return The number of connections that are idle (e.g. closed but can be reopened?)
     */
    public int getNumIdle(String aKey) {
        GenericObjectPool aPool = (GenericObjectPool) s_poolRepository.get(aKey);
        int retVal = -1;
        if (aPool != null) {
            retVal = aPool.getNumIdle();
        }
        return retVal;
    }


}
