package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract base and factory class. Returns the appropriate instance for the current database (provided through a
 * DbSession). Objects derived from this class provide information related to the database type (e.g. type and length
 * of columns). This class is specifically geared towards DDL (data definition language), not DML (data manipulation
 * language).
 */
public abstract class DatabaseProductDescriptor {


    /**
     * The keys are matched against JDBC getDatabaseProductName values; "ACCESS" is matched exactly
     * or as a substring.
     */
    public static final String DATABASE_NAME_SQL_SERVER = "Microsoft SQL Server";
    public static final String DATABASE_NAME_ACCESS = "ACCESS";
    public static final String DATABASE_NAME_MYSQL = "MySQL";
    public static final String DATABASE_NAME_DB2 = "DB2";
    public static final String DATABASE_NAME_ORACLE = "Oracle";

    /**
     * NO_VALUE marks a length or precision that was not given.
     */
    public static final int NO_VALUE = -1;
    public static final int UNKNOWN = -99;
    /**
     * The JAVA_TYPE_ values are indexes into s_javaTypeNames, so the two arrays must stay in the
     * same order.
     */
    public static final int JAVA_TYPE_BYTE_ARRAY = 0;
    public static final int JAVA_TYPE_STRING = 1;
    public static final int JAVA_TYPE_INT = 2;
    public static final int JAVA_TYPE_LONG = 3;
    public static final int JAVA_TYPE_DATE = 4;

    public static int [] s_javaTypes = {JAVA_TYPE_BYTE_ARRAY, JAVA_TYPE_STRING, JAVA_TYPE_INT, JAVA_TYPE_LONG,
                                        JAVA_TYPE_DATE};
    public static String [] s_javaTypeNames = {"Binary", "Character", "Integer", "Long Integer", "Date"};

    // Database product name to descriptor; also caches product names matched by substring
    private static Map s_productDescriptorMap;

    private String m_name;

    static {
        // Create the product descriptor map and initiate it with the known descriptors
        Map productDescriptorMap = new HashMap(3);

        // Loading all descriptors.
        productDescriptorMap.put(DATABASE_NAME_ACCESS, new AccessDatabaseProductDescriptor());
        productDescriptorMap.put(DATABASE_NAME_SQL_SERVER, new SqlServerDatabaseProductDescriptor());
        productDescriptorMap.put(DATABASE_NAME_MYSQL, new MySQLDatabaseProductDescriptor());
        Db2DatabaseProductDescriptor db2descriptor = new Db2DatabaseProductDescriptor();
        productDescriptorMap.put(DATABASE_NAME_DB2, db2descriptor);
        productDescriptorMap.put(DATABASE_NAME_ORACLE, new OracleDatabaseProductDescriptor());

        s_productDescriptorMap = productDescriptorMap;
    }

    /**
     * Get the descriptor for the database the given session is connected to.
     */
    public static DatabaseProductDescriptor getInstance(DbSession session) {
        return getInstance(getDatabaseProductName(session));
    }

    /**
     * Takes a connection and releases it. If getMetaData throws, the connection is not released.
     */
    public static String getDatabaseProductName(DbSession dbSession) {
        try {
            // We have to get a connection to get the product name
            Connection conn = dbSession.getAvailableConnection();
            String databaseProductName = conn.getMetaData().getDatabaseProductName();
            dbSession.releaseConnection(conn);
            return databaseProductName;
        } catch (SQLException e) {
            throw new FetchRuntimeException(e);
        }
    }


    /**
     * An exact match is tried first. Otherwise the first known name contained in the product name
     * is used and cached under the full name, for example "Oracle Database 11g" maps to Oracle.
     * The order in which substring candidates are checked follows the HashMap's order. An unknown
     * product throws.
     */
    public static DatabaseProductDescriptor getInstance(String databaseProductName) {
        DatabaseProductDescriptor descriptor = (DatabaseProductDescriptor)s_productDescriptorMap.get(databaseProductName);
        if (descriptor == null) {
            // Didn't find an exact match. Try to find a product name contained in the database product name.
            Iterator iter = s_productDescriptorMap.entrySet().iterator();
            while (descriptor == null && iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();
                if (StringUtils.contains(databaseProductName, key)) {
                    // Found a product descriptor.
                    descriptor = (DatabaseProductDescriptor)entry.getValue();
                    // Add this to the map so that we don't need to progressively search the map until we match.
                    s_productDescriptorMap.put(databaseProductName, descriptor);
                }
            }
        }

        if (descriptor == null) {
            throw new FetchRuntimeException("Cannot find DatabaseProductDescriptor for '" + databaseProductName + "'");
        }
        return descriptor;
    }


    /**
     * Returns the shared array itself, so changes by a caller affect every user.
     */
    public static int [] getJavaTypes() {
        return s_javaTypes;
    }


    public static String [] getJavaTypeNames() {
        return s_javaTypeNames;
    }


    /**
     * A linear search for the index of the display name, for example "Long Integer" gives 3. The
     * match is case-sensitive, and an unknown name throws.
     */
    public static int getJavaType(String name) {
        boolean found = false;
        int javaType = -1;
        // Stops at the last type name; an unknown name ends in the exception below
        while (!found && javaType < s_javaTypeNames.length - 1) {
            javaType++;
            if (s_javaTypeNames[javaType].equals(name)) {
                found = true;
            }
        }
        if (!found) {
            throw new FetchRuntimeException("Unexpected type: '" + name + "'");
        }
        return javaType;
    }


    /**
     * Only 0 to 4 are valid; anything outside that range throws.
     */
    public static String getJavaTypeName(int javaType) {
        // For now this is O(1)
        if (javaType < 0 || javaType >= s_javaTypeNames.length) {
            throw new FetchRuntimeException("Unexpected type: '" + javaType + "'");
        }
        return s_javaTypeNames[javaType];
    }

    protected DatabaseProductDescriptor(String m_name) {
        this.m_name = m_name;
    }


    /**
     * Get the product name in a String form that is displayable to the user.
     *
     * @return The product name in a String form that is displayable to the user.
     */
    public String toString() {
        return toDisplayString();
    }


    /**
     * Get the product name in a String form that is displayable to the user.
     *
     * @return The product name in a String form that is displayable to the user.
     */
    public String toDisplayString() {
        return m_name;
    }


   /**
     * <p>Get the definition for a column of the given javaType (one of the JAVA_TYPE_ constants). This version
     * of the function should only be used for data types not supporting any specific length and precision. Throws an
     * exception if a length and/or precision must be specified to generate a proper column definition.</p>
     * <p/>
     * <p>By definition, the column can be null.</p>
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     *
     * @return The string to be placed in an SQL DDL statement to define a column of the specified javaType.
     */
    public String getColumnDefinition(int javaType) {
        // With NO_VALUE as the length, this throws for byte arrays and strings in the Access
        // descriptor.
        return getColumnDefinition(javaType, NO_VALUE, NO_VALUE, true);
    }


    /**
     * <p>Get the definition for a column of the given javaType (one of the JAVA_TYPE_ constants). This version
     * of the function should only be used for data types not supporting any specific precision. Throws an exception if
     * a length and/or precision must be specified to generate a proper column definition.</p>
     * <p/>
     * <p>By definition, the column can be null.</p>
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     *
     * @return The string to be placed in an SQL DDL statement to define a column of the specified javaType.
     */
    public String getColumnDefinition(int javaType, int length) {
        return getColumnDefinition(javaType, length, NO_VALUE, true);
    }

    /**
     * Get the definition for the specified column.
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     * @param length Optional length for the specified javaType. If javaType == JAVA_TYPE_STRING, the length is mandatory.
     * @param precision Currently ignored.
     * @param allowNulls specfies whether the column will allow null values or not.
     * @return The definition for the specified column.
     */
    public abstract String getColumnDefinition(int javaType, int length, int precision, boolean allowNulls);


    /**
     * Get the data type name for the specified column.
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     * @return The name of the data type for the given javaType.
     */
    public String getColumnTypeName(int javaType) {
        return getColumnTypeName(javaType, NO_VALUE, NO_VALUE);
    }


    /**
     * Get the data type name for the specified column.
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     * @param length Optional length for the specified javaType. If javaType == JAVA_TYPE_STRING, the length is mandatory.
     * @return The name of the data type for the given javaType.
     */
    public String getColumnTypeName(int javaType, int length) {
        return getColumnTypeName(javaType, length, NO_VALUE);
    }
    /**
     * Get the data type name for the specified column.
     *
     * @param javaType The FETCH Java type of the column to generate the column definition for.
     * @param length Optional length for the specified javaType. If javaType == JAVA_TYPE_STRING, the length is mandatory.
     * @param precision Currently ignored.
     * @return The name of the data type for the given javaType.
     */
    public abstract String getColumnTypeName(int javaType, int length, int precision);

    /**
     * Check if the column definition supports a length (can the user potentially specify a length "spec" in parenthesis
     * after the data type).
     *
     * @param javaType The FETCH java type of the column to generate the column definition for.
     *
     * @return true if the column definition can support a length spec, false otherwise.
     */
    public boolean columnDefinitionSupportsColumnLength(int javaType) {
        return columnDefinitionSupportsColumnLength(javaType, NO_VALUE, NO_VALUE);
    }

    /**
     * Check if the column definition supports a length (can the user potentially specify a length "spec" in parenthesis
     * after the data type).
     *
     * @param javaType The FETCH java type of the column to generate the column definition for.
     *
     * @return true if the column definition can support a length spec, false otherwise.
     */
    public boolean columnDefinitionSupportsColumnLength(int javaType, int length) {
        return columnDefinitionSupportsColumnLength(javaType, length, NO_VALUE);
    }

    /**
     * Check if the column definition supports a length (can the user potentially specify a length "spec" in parenthesis
     * after the data type).
     *
     * @param javaType The FETCH java type of the column to generate the column definition for.
     * @param length Optional length for the specified javaType. If javaType == JAVA_TYPE_STRING, the length is mandatory.
     * @param precision Currently ignored.
     * @return true if the column definition can support a length spec, false otherwise.
     */
    public abstract boolean columnDefinitionSupportsColumnLength(int javaType, int length, int precision);

    /**
     * Get a boolean stating if we need to check for the availability of a table, every time a table is newly created.
     * This is the case for databases which don't necessarily perform table creation (e.g. other than DDL) synchronously.
     *
     * @return true if we need to check for a table's presence in the database, every time an update statement string is
     *         generated.
     */
    public abstract boolean needToCheckAvailabilityBeforeUsingNewlyCreatedTables();

    /**
     * Format the column name as per the database requirements (e.g. double quotes for Oracle column names, or
     * brackets for Access/SqlServer column names).
     *
     * @param anUnescapedColumnName the column name before formatting (escaping).
     *
     * @return the column name after escaping has been done.
     */
    public abstract String getEscapedColumnName(String anUnescapedColumnName);

    /**
     * Get options to append to CREATE TABLE statements. None by default.
     */
    public String getPostCreateTableStatementOptions() {
        return "";
    }

    /**
     * Check if this database allows partial indexes on string columns.
     *
     * @return True if the database allows use of partial indexes. False otherwise.
     */
    public abstract boolean supportsPartialColumnIndexes();

    /**
     * Get the maximum allowed index length. This is used as an indicator to use to know when to have a partial index
     * or a full index on a column.
     *
     * @return The maximum allowed index length for this database.
     */
    public abstract int maxIndexLength();

    /**
     * Returns a SQL string that will be placed in a caller SQL statement. This SQL string should return the number of
     * days between the value the provided date column and the current date (current will be bigger).
     *
     * @param columnName Name of the column to use as the initial date to subtract the current date from to get the
     * number of days. This column or field must be a date object.
     *
     * @return the SQL substring that will can be used in SQL queries. (e.g. the SQL section after the
     * <code>SELECT</code> SQL reserved word)
     */
    public abstract String getDaysDiffBetweenArDateAndCurrDateString(String columnName);

    /**
     * Returns a SQL string that will be placed in a caller SQL statement. This SQL string should return the number of
     * days between the current date and the value the provided dateTime column
     *
     * @param dateTimeColumn Name of the column to use as the initial date to subtract the current date from to get the
     * number of days. This column or field must be a date object.
     *
     * @return The SQL substring that will can be used in SQL queries. (e.g. the SQL section after the
     * <code>SELECT</code> statement)
     */
    public abstract String getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn(String dateTimeColumn);

}
