/*
 * Contract for a pool of JDBC connections grouped by a string key, with borrow, return and size
 * counts.
 */
package com.eldatra.common.persistence;

import java.sql.Connection;

public interface IConnectionManager {
    public Connection borrowConnectionFromPool(String poolKey);

    public void returnConnectionToPool(String poolKey, Connection con);

    public String getCurrentPoolSizeString(String poolKey);

    public int getCurrentPoolSize(String poolKey);

    public int getNumIdle(String poolKey);

    public int getNumActive(String poolKey);
}
