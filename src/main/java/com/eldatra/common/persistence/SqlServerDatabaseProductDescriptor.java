package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

public class SqlServerDatabaseProductDescriptor extends DatabaseProductDescriptor
{
protected SqlServerDatabaseProductDescriptor ()
{
    super ("Microsoft SQL Server");
}   //end constructor

/**
 * columnDefinitionSupportsColumnLength() tells you if getColumnDefinition
 *  accepts a column length for the type specified by javaType.
 * getColumnDefinition() builds a string that can be used by the DBMS
 *  to create a column to store an object of the type specified by the 
 *  javaType parameter.
 *
 * @param javaType the type of attribute we want to create a persistence
 *  column for
 * @param length the length of the attribute we want to create a 
 *  persistence column for.
 * @param precision the precision of the attribute we want to create 
 *  a persistence column for.
 * @param allowNulls boolean value specifying whether the field is
 *  allowed or disallowed to accept null values
 * @returns the column definition appropriate for the DBMS
 *  if columnDefinitionSupportsColumnLength(javaType, length, precision)
 *  return <typeName>(<length>) else getColumnDefinition builds a type 
 *  name only.  getColumnDefinition() will also add "NOT NULL" if 
 *  allowNulls is false.
 */
@Override
public String getColumnDefinition (int javaType, int length, int precision, boolean allowNulls)
{
    String columnTypeName = getColumnTypeName(javaType, length, precision);

    String result = ""; 

    switch (javaType)
    {
        case JAVA_TYPE_BYTE_ARRAY: // byte array
            // At 8000 or less the type is VARBINARY(n). Above 8000 it is IMAGE with no length.
            if (length <= 8000)
            {
                result = columnTypeName + "(" + length + ")";
            }
            else
            {
                result = columnTypeName;
            }
            break;
        case JAVA_TYPE_STRING: // String
            // At 4000 or less the type is NVARCHAR(n). Above 4000 it is NTEXT.
            if (length <= 4000)
            {
                result = columnTypeName + "(" + length + ")";
            }
            else
            {
                result = columnTypeName;
            }
            break;
        case JAVA_TYPE_INT:
            result = columnTypeName;
            break;
        case JAVA_TYPE_LONG:
            // DECIMAL always gets precision 20, whatever the precision argument says. For example,
            // "DECIMAL(20) NOT NULL".
            result = columnTypeName + "(20)";
            break;
        case JAVA_TYPE_DATE:
            result = columnTypeName;
            break;
        default:
            // This is not reached in practice, because getColumnTypeName already throws for an
            // unknown javaType.
            throw new FetchRuntimeException ("Unknown javaType constant for " + toDisplayString() + ": '" + javaType + "'");
    }
    if (!allowNulls)
    {
        result += " NOT NULL";
    }
    return result;
}   //end getColumnDefinition


/**
 * Returns the name of the data type used to store Java
 *  data.
 * 
 * @param javaType the Java type that you want to know the
 *  data type equivalent for.
 */
@Override
public String getColumnTypeName(int javaType, int length, int precision)
{
    switch (javaType)
    {
        case JAVA_TYPE_BYTE_ARRAY: // byte array
            // -1 means no length. A length is needed to choose between VARBINARY and IMAGE.
            if (length == -1)
            {

                throw new FetchRuntimeException ("No length provided. Cannot determine 'byte array' column type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 8000)
            {
                return "VARBINARY";
            }
            else
            {
                return "IMAGE";
            }
        case JAVA_TYPE_STRING: // String
            if (length == -1)
            {
                throw new FetchRuntimeException ("No length provided. Cannot determine 'String' type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 4000)
            {
                return "NVARCHAR";
            }
            else
            {
                return "NTEXT";
            }
        case JAVA_TYPE_INT:
            return "INTEGER";
        case JAVA_TYPE_LONG:
            return "DECIMAL";
        case JAVA_TYPE_DATE:
            return "DATETIME";
        default:
            throw new FetchRuntimeException ("Unknown javaType constant for " + toDisplayString() + ": '" + javaType + "'");
    }
}   //end getColumnTypeName

/**
 *  Predicate. Returns true if an a column containing an 
 * attribute of type javaType, with size length, supports optional
 *  parameters.
 *  Ex. MyVarchar(20) would return true
 */
@Override
public boolean columnDefinitionSupportsColumnLength (int javaType, int length, int precision)
{
    // The thresholds must match getColumnDefinition: 8000 for byte arrays and 4000 for strings.
    switch (javaType)
    {
        case JAVA_TYPE_BYTE_ARRAY: // byte array
            if (length == -1)
            {

                throw new FetchRuntimeException ("No length provided. Cannot determine 'byte array' column type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 8000)
            {
                return true;
            }
            else
            {
                return false;
            }
        case JAVA_TYPE_STRING: // String
            if (length == -1)
            {
                throw new FetchRuntimeException ("No length provided. Cannot determine 'String' type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 4000)
            {
                return true;
            }
            else
            {
                return false;
            }
        case JAVA_TYPE_INT:
            return false;
        case JAVA_TYPE_LONG:
            return false;
        case JAVA_TYPE_DATE:
            return false;
        default:
            throw new FetchRuntimeException ("Unknown javaType constant for " + toDisplayString() + ": '" + javaType + "'");
    }
}   //end columnDefinitionSupportsColumnLength

/**
 * Predicate. 
 * Returns true if the database product in use requires newly created
 * tables to be checked for availability before they can be used.
 */
@Override
public boolean needToCheckAvailabilityBeforeUsingNewlyCreatedTables ()
{
    return false;
}   //end needToCheckAvailabilityBeforeUsingNewlyCreatedTables

/**
 * Returns a mangled column name that will work with reserved words for
 * the Database Product Type that the descriptor represents.
 * <P>
 * Implemented for SQL Server with "[" "]"
 */
@Override
public String getEscapedColumnName (String anUnescapedColumnName)
{
    // Square brackets let reserved words be used as column names. For example, "order" becomes
    // "[order]".
    return "[" + anUnescapedColumnName + "]";
}   //end getEscapedColumnName

/**
 *  Predicate, true if the DBMS supports the specification
 *  of a partial number of columns of a column as part of an index
 */
@Override
public boolean supportsPartialColumnIndexes ()
{
    return false;
}   //end supportsPartialColumnIndexes

/**
 * Returns the maximum size of an index
 */
@Override
public int maxIndexLength ()
{
    // Returns the limit in maxIndexLengthSqlServer7, whichever server version is actually running.
    return maxIndexLengthSqlServer7 ();
}   //end maxIndexLength

/**
 * Returns the maximum index size for sql server 7
 */
private int maxIndexLengthSqlServer7 ()
{
   return 900;
}   //end maxIndexLengthSqlServer7



/**
 * Returns the days difference between a given AR date
 * column and the current date for a given DB platform
 * 
 */
@Override
public String getDaysDiffBetweenArDateAndCurrDateString (String a_columnName)
{
   // Takes the first 10 characters of the column and parses them with CONVERT style 101, which is
   // mm/dd/yyyy. For example "03/15/2020..." becomes that date, then datediff counts days up to
   // now.
   String res = "datediff(day, convert(datetime, substring(";
   res = res + a_columnName;
   res = res + ", 1, 10), 101), getdate())";
   return res;
}   //end getDaysDiffBetweenArDateAndCurrDateString

/**
 * Returns the days difference between the current date and a given
 * column containing a datetime value for this DB platform
 * 
 */
@Override
public String getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn
    (String a_dateTimeColumn)
{
    // The result is positive when the column holds a past datetime.
    String res = "datediff(day, "+a_dateTimeColumn+", getdate())";
    return res;
}   //end getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn

}   //end SqlServerDatabaseProductDescriptor
