/*
 * Maps the persistence layer's Java type constants to MySQL column SQL and provides MySQL-specific
 * quoting, table options, index limits and day-difference expressions. getColumnTypeName picks the
 * base type, getColumnDefinition adds lengths and the NOT NULL suffix on top of it, and
 * columnDefinitionSupportsColumnLength reports when a length is written. These three share a 255
 * threshold: at or below it strings and byte arrays use VARCHAR or VARBINARY with a length, above
 * it LONGTEXT or LONGBLOB without one.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

public class MySQLDatabaseProductDescriptor extends DatabaseProductDescriptor {
    protected MySQLDatabaseProductDescriptor() {
        super("MySQL");
    }

    /**
     * Builds the column clause, for example a String of length 100 gives "VARCHAR(100)", a String
     * of length 300 with nulls disallowed gives "LONGTEXT NOT NULL", and a long gives
     * "DECIMAL(20)".
     */
    public String getColumnDefinition(
        int javaType,
        int length,
        int precision,
        boolean allowNulls
    ) {
        // Called first so a length of -1 for strings or byte arrays, or an unknown type, throws
        // before any definition is built.
        String columnTypeName = getColumnTypeName(javaType, length, precision);
        String definition;

        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY: {
                if(length <= 255) {
                    // add columnTypeName and columnLength
                    definition = columnTypeName + "(" + length + ")";
                }
                else {
                    // The LONGBLOB and LONGTEXT types take no length, so only the name is used.
                    definition = columnTypeName;
                }

                break;
            }
            case JAVA_TYPE_STRING: {
                if(length <= 255) {
                    // add columnTypeName and columnLength
                    definition = columnTypeName + "(" + length + ")";
                }
                else {
                    definition = columnTypeName;
                }

                break;
            }
            case JAVA_TYPE_INT:{
                definition = columnTypeName;
                break;
            }
            case JAVA_TYPE_LONG: {
                // JAVA_TYPE_LONG maps to DECIMAL(20), enough digits to hold any 64-bit long.
                definition = columnTypeName + "(20)";
                break;
            }
            case JAVA_TYPE_DATE: {
                definition = columnTypeName;
                break;
            }
            default: {
                throw new FetchRuntimeException("Unknown javaType constant for " + this.toDisplayString() + ": '" + javaType + "'");
            }
        }

        // add nulls switch
        if(allowNulls == false) {
            definition += " NOT NULL";
        }

        return definition;
    }

    /**
     * Chooses the MySQL base type name without any length, rejecting -1 as a missing length for
     * strings and byte arrays.
     */
    public String getColumnTypeName(int javaType, int length, int precision) {
        String name;

        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY: {
                if(length == -1) {
                    throw new FetchRuntimeException("No length provided. Cannot determine 'byte array' column type name for " + this.toDisplayString() + " without a length value.");
                }
                else {
                    if(length <= 255) {
                        name = "VARBINARY";
                    }
                    else {
                        name = "LONGBLOB";
                    }
                }

                break;
            }
            case JAVA_TYPE_STRING: {
                if(length == -1) {
                    throw new FetchRuntimeException("No length provided. Cannot determine 'String' type name for " + this.toDisplayString() + " without a length value.");
                }
                else {
                    if(length <= 255) {
                        name = "VARCHAR";
                    }
                    else {
                        name = "LONGTEXT";
                    }
                }

                break;
            }
            case JAVA_TYPE_INT: {
                name = "INTEGER";
                break;
            }
            case JAVA_TYPE_LONG: {
                // Written with a fixed precision of 20 by getColumnDefinition.
                name = "DECIMAL";
                break;
            }
            case JAVA_TYPE_DATE: {
                // DATETIME keeps both date and time of day.
                name = "DATETIME";
                break;
            }
            default: {
                throw new FetchRuntimeException("Unknown javaType constant for " + this.toDisplayString() + ": '" + javaType + "'");
            }
        }

        return name;
    }

    /**
     * True only for strings and byte arrays of length 255 or less, which are exactly the cases
     * where getColumnDefinition writes a parenthesised length; the long type's fixed (20) does not
     * count.
     */
    public boolean columnDefinitionSupportsColumnLength(
        int javaType,
        int length,
        int precision
    ) {
        boolean supports;
        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY: {
                if(length == -1) {
                    throw new FetchRuntimeException("No length provided. Cannot determine 'byte array' column type name for " + this.toDisplayString() + " without a length value.");
                }
                else {
                    if(length <= 255) {
                        supports = true;
                    }
                    else {
                        supports = false;
                    }
                }
                break;
            }
            case JAVA_TYPE_STRING: {
                if(length == -1) {
                    throw new FetchRuntimeException("No length provided. Cannot determine 'String' type name for " + this.toDisplayString() + " without a length value.");
                }
                else {
                    if(length <= 255) {
                        supports = true;
                    }
                    else {
                        supports = false;
                    }
                }
                break;
            }
            case JAVA_TYPE_INT: {
                supports = false;

                break;
            }
            case JAVA_TYPE_LONG: {
                supports = false;
                break;
            }
            case JAVA_TYPE_DATE: {
                supports = false;
                break;
            }
            default: {
                throw new FetchRuntimeException("Unknown javaType constant for " + this.toDisplayString() + ": '" + javaType + "'");
            }
        }

        return supports;
    }

    public boolean needToCheckAvailabilityBeforeUsingNewlyCreatedTables() {
        return false;
    }

    public String getEscapedColumnName(String anUnescapedColumnName) {
        // Backticks let names that clash with MySQL reserved words, such as order, be used as
        // column names.
        return "`" + anUnescapedColumnName + "`";
    }

    public String getPostCreateTableStatementOptions() {
        // Table option string returned for use after the closing parenthesis of a CREATE TABLE
        // statement.
        return "ENGINE=InnoDB";
    }

    /**
     * MySQL can index a leading prefix of a column, so long text columns can still be indexed up
     * to maxIndexLength.
     */
    public boolean supportsPartialColumnIndexes() {
        return true;
    }

    public int maxIndexLength() {
        return maxIndexLengthMySql_4_1_7();
    }

    private int maxIndexLengthMySql_4_1_7() {
        return 255;
    }

    /**
     * Builds an expression that reads the first 10 characters of a text column as a
     * month/day/four-digit-year date and subtracts its day number from today's. The result is
     * positive for past dates.
     */
    public String getDaysDiffBetweenArDateAndCurrDateString(String a_columnName){
        String str =
                                "(to_days(now()) - to_days(timestamp(str_to_date(" +
                                "substring(";
                str = str + a_columnName;
                str = str + ", 1, 10), '%m/%d/%Y'))))";

        return str;
    }

    /**
     * Subtracts the column's day number from today's, so a value from three days ago yields 3. The
     * time of day is ignored.
     */
    public String getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn(String a_dateTimeColumn){
        String str = "(to_days(now()) - to_days(";
                str = str + a_dateTimeColumn;
                str = str + "))";
        return str;
    }
}
