/*
 * Maps the base class's Java type constants to MS Access column types and DDL fragments.
 * getColumnDefinition first asks getColumnTypeName for the type name. It then appends a "(length)"
 * spec only to strings of up to 255 characters, and " NOT NULL" when nulls are disallowed.
 * columnDefinitionSupportsColumnLength uses the same 255 threshold and the same missing-length
 * checks. Column names are escaped with square brackets. Partial indexes are reported as
 * unsupported, and the index length limit is Integer.MAX_VALUE.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;

/**
 * Concrete DatabaseProductDescriptor for MS Access databases.
 */
public class AccessDatabaseProductDescriptor extends DatabaseProductDescriptor {

    /**
     * Constructs an AccessDatabaseProductDescriptor. Intended for internal FETCH use,
     * clients should not use this constructor.
     */
    protected AccessDatabaseProductDescriptor() {
        // The ACCESS name becomes what toDisplayString returns and what every error message below
        // quotes.
        super(DATABASE_NAME_ACCESS);
    }

    /**
     * Get the definition for the specified column.
     */
    public String getColumnDefinition(int javaType, int length, int precision, boolean allowNulls) {
        String definition;
        // Resolved before the switch, so a missing byte-array or string length, or an unknown
        // type, throws from getColumnTypeName with its message.
        String columnTypeName = getColumnTypeName(javaType, length, precision);
        switch(javaType) {
            // Byte arrays never get a length spec, so length 10 yields plain BINARY.
            case JAVA_TYPE_BYTE_ARRAY:
                definition = columnTypeName;
                break;
            case JAVA_TYPE_STRING:
                // Example: length 40 gives "CHAR(40)"; length 300 gives "LONGTEXT" with no size.
                if (length <= 255) {
                    definition = columnTypeName + "(" + length + ")";
                } else {
                    definition = columnTypeName;
                }
                break;
            case JAVA_TYPE_INT:
            case JAVA_TYPE_LONG:
            case JAVA_TYPE_DATE:
                definition = columnTypeName;
                break;
            default:
                throw new FetchRuntimeException(
                        "Unknown javaType constant for " +
                                toDisplayString() + ": '" +
                                javaType + "'");
        }

        // Example: a non-null INT column gives "INTEGER NOT NULL".
        if (!allowNulls) {
            definition += " NOT NULL";
        }

        return definition;
    }

    /**
     * Get the data type name for the specified column.
     */
    public String getColumnTypeName(int javaType, int length, int precision) {
        // precision is not read by any branch.
        String typeName;
        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY:
                // NO_VALUE is -1, the length the shorter base-class overloads pass, so those
                // overloads throw for byte arrays and strings. The 255 bound is inclusive.
                if (length == NO_VALUE) {
                    throw new FetchRuntimeException("No length provided. Cannot determine " +
                            "'byte array' column type name for " + toDisplayString() +
                            " without a length value.");
                } else if (length <= 255) {
                    typeName = "BINARY";
                } else {
                    typeName = "IMAGE";
                }
                break;
            case JAVA_TYPE_STRING:
                // Any other length up to 255, including 0, maps to CHAR; 256 and above map to
                // LONGTEXT.
                if (length == NO_VALUE) {
                    throw new FetchRuntimeException("No length provided. Cannot determine " +
                            "'String' type name for " + toDisplayString() +
                            " without a length value.");
                } else if (length <= 255) {
                    typeName = "CHAR";
                } else {
                    typeName = "LONGTEXT";
                }
                break;
            case JAVA_TYPE_INT:
                typeName = "INTEGER";
                break;
            case JAVA_TYPE_LONG:
                // Longs map to NUMERIC, not INTEGER.
                typeName = "NUMERIC";
                break;
            case JAVA_TYPE_DATE:
                typeName = "DATETIME";
                break;
            default:
                throw new FetchRuntimeException(
                        "Unknown javaType constant for " +
                                toDisplayString() + ": '" +
                                javaType + "'");
        }

        return typeName;
    }

    /**
     * @param length Optional length for the specified javaType. If javaType == JAVA_TYPE_STRING, the length is
     *      mandatory.
     * @param precision Currently ignored.
     */
    public boolean columnDefinitionSupportsColumnLength(int javaType, int length, int precision) {
        // For strings this agrees with getColumnDefinition, which adds "(length)" only up to 255.
        // Int, long and date columns never take a length.
        boolean supported;
        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY:
                // Same NO_VALUE check as getColumnTypeName, so a missing length fails here too,
                // even though only a yes/no answer is asked.
                if (length == NO_VALUE) {
                    throw new FetchRuntimeException("No length provided. Cannot determine " +
                            "'byte array' column type name for " + toDisplayString() +
                            " without a length value.");
                } else if (length <= 255) {
                    supported = true;
                } else {
                    supported = false;
                }
                break;
            case JAVA_TYPE_STRING:
                if (length == NO_VALUE) {
                    throw new FetchRuntimeException("No length provided. Cannot determine " +
                            "'String' type name for " + toDisplayString() +
                            " without a length value.");
                } else if (length <= 255) {
                    supported = true;
                } else {
                    supported = false;
                }
                break;
            case JAVA_TYPE_INT:
            case JAVA_TYPE_LONG:
            case JAVA_TYPE_DATE:
                supported = false;
                break;
            default:
                throw new FetchRuntimeException(
                        "Unknown javaType constant for " +
                                toDisplayString() + ": '" +
                                javaType + "'");
        }

        return supported;
    }


    /**
     * @see DatabaseProductDescriptor#needToCheckAvailabilityBeforeUsingNewlyCreatedTables()
     */
    public boolean needToCheckAvailabilityBeforeUsingNewlyCreatedTables() {
        // When true, a newly created table is to be confirmed queryable before use;
        // ConnectionUtils.waitForTableToBeAvailable does this by polling every 500 ms.
        return true;
    }


    /**
     * @see DatabaseProductDescriptor#getEscapedColumnName(String)
     */
    public String getEscapedColumnName(String anUnescapedColumnName) {
        // Example: order date becomes [order date]. The name is not otherwise altered, so a ']'
        // inside it is left as is.
        return '[' + anUnescapedColumnName + ']';
    }


    public boolean supportsPartialColumnIndexes() {
        return false;
    }

    public int maxIndexLength() {
        // Integer.MAX_VALUE means no column length ever counts as over the limit.
        return Integer.MAX_VALUE;
    }


    public String getDaysDiffBetweenArDateAndCurrDateString(String a_columnName) {
        Informant.notYetImplemented();
        return null;
    }


    public String getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn(String a_dateTimeColumn) {
        Informant.notYetImplemented();
        return null;
    }


}
