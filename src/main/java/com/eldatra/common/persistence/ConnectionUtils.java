package com.eldatra.common.persistence;

import com.eldatra.common.sql.FetchSQLException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Utility functions that apply to connections (e.g. querying the table metadata from the
 * database).
 */
public class ConnectionUtils {


    // ---------------------------------------------------------------------------------------------------- Constructor(s)
    // Hidden ctor to prevent instantiation of this class.
    private ConnectionUtils() {
        // empty
    }

    // ----------------------------------------------------------------------------------------------- Public Methods
    /**
     * Check if a table exists in the database.
     *
     * @param connection Database connection.
     * @param tableName Name of the table to check for.
     *
     * @return True if the given table exists in the connected database, false otherwise.
     */
    public static boolean doesTableExist(Connection connection, String tableName) {
        boolean tableExists;
        ResultSet rs = null;
        Statement stmt;
        try {
            stmt = connection.createStatement();
        } catch (SQLException e) {
            throw new FetchSQLException(e);
        }
        try {
            // Fails if the table doesn't exist
            rs = stmt.executeQuery("SELECT COUNT(*) FROM " + tableName + " WHERE 1 = 2");
            tableExists = true;
        } catch (SQLException e) {
            // This is expected when the table doesn't exist;
            // In this case, exist assumed to be false.
            tableExists = false;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new FetchSQLException(e);
            }
        }
        return tableExists;
    }

    /**
     * Check the index metadata of a table for an index covering the given (lower case) column names.
     */
    public static boolean doesIndexExists(Connection connection, String tableName, Set indexColumns) {
        String currentIndex = "";
        int numMatchingColumns = 0;
        boolean indexExists = false;
        try {
            ResultSet rs = connection.getMetaData().
                    getIndexInfo(null, null, tableName, false, false);
            while (rs.next() && !indexExists) {
                String indexName = rs.getString("INDEX_NAME");
                String columnName = rs.getString("COLUMN_NAME");
                if (columnName == null) {
                    continue;
                }
                columnName = columnName.toLowerCase();

                // The previous index matched every column and a new index has begun, so the scan
                // stops here.
                if (numMatchingColumns == indexColumns.size() && !currentIndex.equals(indexName)) {
                    indexExists = true;
                    continue;
                }

                if (indexColumns.contains(columnName)) {
                    if (!currentIndex.equals(indexName)) {
                        currentIndex = indexName;
                        numMatchingColumns = 0;
                    }

                    numMatchingColumns++;
                } else {
                    currentIndex = indexName;
                    numMatchingColumns = -1;
                }
            }
            rs.close();
        } catch (SQLException sqlEx) {
            throw new FetchSQLException(sqlEx);
        }

        return numMatchingColumns == indexColumns.size();
    }


    /**
     * Get all the names for the columns in the specified table.
     *
     * @param connection Database connection.
     * @param tableName Name of the table whose columns we're interested in.
     *
     * @return A list of {@link String Strings} with all the column names of the specified table. An empty list if the
     * table doesn't exist or if the table doesn't have any columns.
     */
    public static List getColumnNames(Connection connection, String tableName) {
        List columnNames = new ArrayList();
        try {
            ResultSet rs = connection.getMetaData().
                    getColumns(null, null, tableName, null);
            while (rs.next()) {
                columnNames.add(rs.getString("COLUMN_NAME"));
            }
            rs.close();
        } catch (SQLException e) {
            throw new FetchSQLException(e);
        }
        return columnNames;
    }


    /**
     * Wait until the specified table can be queried in the database, checking every 500 ms.
     *
     * @param connection Database connection.
     * @param tableName Name of the table that will be persisted to the database.
     */
    public static void waitForTableToBeAvailable(Connection connection, String tableName) {
        boolean tableAvailable = false;
        while (!tableAvailable) {
            tableAvailable = doesTableExist(connection, tableName);
            if (!tableAvailable) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException e) {
                    // Don't do anything
                }
            }
        }
    }


}
