/*
 * Maps the persistence layer's Java type constants to DB2 column SQL and answers DB2-specific
 * schema questions for the shared DatabaseProductDescriptor contract. getColumnTypeName picks the
 * base type from the Java type and length, getColumnDefinition builds the full column clause on
 * top of it, and columnDefinitionSupportsColumnLength reports whether a length is written for the
 * same inputs. All three use the same 32672 threshold, so their answers agree: at or below it a
 * length-bearing VARCHAR form is used, above it a LOB type without a length.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;

public class Db2DatabaseProductDescriptor extends DatabaseProductDescriptor {
    /**
     * Passes the product name up to the base class. Being protected, instances come from the base
     * class or subclasses rather than from outside callers.
     */
    protected Db2DatabaseProductDescriptor() {
        super("DB2");
    }

    /**
     * Builds the column clause, for example byte array of length 100 with nulls disallowed gives
     * "VARCHAR(100) FOR BIT DATA NOT NULL", and a String of length 40000 gives "CLOB".
     */
    public String getColumnDefinition(
        int javaType,
        int length,
        int precision,
        boolean allowNulls
    ) {
        // Called first so that a length of -1 for strings or byte arrays, or an unknown type,
        // throws before any definition is built.
        String columnTypeName = getColumnTypeName(javaType, length, precision);
        String definition;

        switch(javaType) {
            case JAVA_TYPE_BYTE_ARRAY: {

                if(length <= 32672) {
                    // The length has to sit between VARCHAR and FOR BIT DATA, so the type name
                    // from getColumnTypeName cannot simply be suffixed and the clause is spelled
                    // out here.
                    definition = "VARCHAR(" + length + ") FOR BIT DATA";
                }
                else {
                    definition = columnTypeName;
                }

                break;
            }
            case JAVA_TYPE_STRING: {

                if(length <= 32672) {
                    // A String of length 50 gives "VARCHAR(50)".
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
                definition = columnTypeName;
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
            // Without this suffix the column accepts nulls by default.
            definition += " NOT NULL";
        }

        return definition;
    }

    /**
     * Chooses the DB2 base type name without any length, rejecting -1 as a missing length for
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
                    // max size before VARCHAR needs to become BLOB
                    if(length <= 32672) {
                        name = "VARCHAR FOR BIT DATA";
                    }
                    else {
                        name = "BLOB";
                    }
                }

                break;
            }
            case JAVA_TYPE_STRING: {

                if(length == -1) {
                    throw new FetchRuntimeException("No length provided. Cannot determine 'String' type name for " + this.toDisplayString() + " without a length value.");
                }
                else {
                    // max size before VARCHAR needs to become CLOB
                    if(length <= 32672) {
                        name = "VARCHAR";
                    }
                    else {
                        name = "CLOB";
                    }
                }

                break;
            }
            case JAVA_TYPE_INT: {
                name = "INTEGER";
                break;
            }
            case JAVA_TYPE_LONG: {
                name = "BIGINT";
                break;
            }
            case JAVA_TYPE_DATE: {
                // Dates map to TIMESTAMP, which keeps the time of day as well as the date.
                name = "TIMESTAMP";
                break;
            }
            default: {
                throw new FetchRuntimeException("Unknown javaType constant for " + this.toDisplayString() + ": '" + javaType + "'");
            }
        }

        return name;
    } // end of getColumnTypeName(int javaType, int length, int precision)

    /**
     * Answers true only for strings and byte arrays of length 32672 or less, which are exactly the
     * cases where getColumnDefinition writes a parenthesised length.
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
                    // max size before VARCHAR needs to become BLOB
                    if(length <= 32672) {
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
                    // max size before VARCHAR needs to become CLOB
                    if(length <= 32672) {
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

    /**
     * Returns the name unchanged, so column names go into DB2 SQL without any quoting.
     */
    public String getEscapedColumnName(String anUnescapedColumnName) {
        return anUnescapedColumnName;
    }

    public boolean supportsPartialColumnIndexes() {
        return false;
    }

    /**
     * Fixed DB2 index length limit reported to callers that size indexes.
     */
    public int maxIndexLength() {
        return 1024;
    }

    public String getDaysDiffBetweenArDateAndCurrDateString(String a_columnName){
        Informant.notYetImplemented();
        return null;
    }

    public String getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn(String a_dateTimeColumn){
        Informant.notYetImplemented();
        return null;
    }
}
