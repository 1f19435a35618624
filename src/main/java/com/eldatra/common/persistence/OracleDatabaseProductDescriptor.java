package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;

public class OracleDatabaseProductDescriptor extends DatabaseProductDescriptor
{
protected OracleDatabaseProductDescriptor ()
{
    super ("Oracle");
}//end constructor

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
 **/
@Override
public String getColumnDefinition (int javaType, int length, int precision, boolean allowNulls)
{
    String columnTypeName = getColumnTypeName(javaType, length, precision);

    String result = ""; 

    switch (javaType)
    {
        case JAVA_TYPE_BYTE_ARRAY: // byte array
            // At 2000 or less the type is RAW and takes a length, for example RAW(500). Above 2000
            // it is BLOB with no length. This threshold must match getColumnTypeName.
            if (length <= 2000)
            {
                result = columnTypeName + "(" + length + ")";
            }
            else
            {
                result = columnTypeName;
            }
            break;
        case JAVA_TYPE_STRING: // String
            // At 4000 or less the type is NVARCHAR2(n). Above 4000 it is NCLOB with no length.
            if (length <= 4000)
            {
                result = columnTypeName + "(" + length + ")";
            }
            else
            {
                result = columnTypeName;
            }
            break;
        // JAVA_TYPE_INT and JAVA_TYPE_LONG both map to plain NUMBER, with no precision given.
        case JAVA_TYPE_INT:
        case JAVA_TYPE_LONG:
            result = columnTypeName;
            break;
        case JAVA_TYPE_DATE:
            result = columnTypeName;
            break;
        default:
            // This is not reached in practice, because getColumnTypeName above already throws for
            // an unknown javaType.
            throw new FetchRuntimeException ("Unknown javaType constant for " + toDisplayString() + ": '" + javaType + "'");
    }
    if (!allowNulls)
    {
        // For example, JAVA_TYPE_STRING with length 50 and allowNulls false gives "NVARCHAR2(50) NOT
        // NULL".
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
            // -1 means no length was supplied. Byte arrays need a length to choose between RAW and
            // BLOB.
            if (length == -1)
            {

                throw new FetchRuntimeException ("No length provided. Cannot determine 'byte array' column type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 2000)
            {
                return "RAW";
            }
            else
            {
                return "BLOB";
            }
        case JAVA_TYPE_STRING: // String
            // Without a length the code cannot choose between NVARCHAR2 and NCLOB.
            if (length == -1)
            {
                throw new FetchRuntimeException ("No length provided. Cannot determine 'String' type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 4000)
            {
                return "NVARCHAR2";
            }
            else
            {
                return "NCLOB";
            }
        case JAVA_TYPE_INT:
        case JAVA_TYPE_LONG:
            return "NUMBER";
        case JAVA_TYPE_DATE:
            return "DATE";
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
    // The thresholds here must stay in step with getColumnDefinition and getColumnTypeName, so all
    // three agree on when a length is emitted.
    switch (javaType)
    {
        case JAVA_TYPE_BYTE_ARRAY: // byte array
            if (length == -1)
            {

                throw new FetchRuntimeException ("No length provided. Cannot determine 'byte array' column type name for " + toDisplayString() + " without a length value.");
            }
            if (length <= 2000)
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
        case JAVA_TYPE_LONG:
            return false;
        case JAVA_TYPE_DATE:
            return false;
        default:
        {
            throw new FetchRuntimeException ("Unknown java type constant for " + toDisplayString() + ": '" + javaType + "'");
        }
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
 */
@Override
public String getEscapedColumnName (String anUnescapedColumnName)
{
    // Names are returned unchanged, so a reserved word used as a column name is not quoted for
    // Oracle.
    return anUnescapedColumnName;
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
 *  The maximum number of characters that can be used in an index
 */
@Override
public int maxIndexLength ()
{
    return 2000;
}   //end maxIndexLength


/**
 * Returns the days difference between a given AR date
 * column and the current date for a given DB platform
 * 
 */
@Override
public String getDaysDiffBetweenArDateAndCurrDateString (String a_columnName)
{
    Informant.notYetImplemented();
    //this needs an implementation for Oracle
    return null;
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
    // Subtracting a date from sysdate gives a day count. The column name is pasted into the SQL
    // text as given.
    String res = "extract(day from (sysdate - "+a_dateTimeColumn+"))";
    return res;
}   //end getSqlStrForDaysDiffBetweenCurrDateAndDateTimeColumn

}   //end OracleDatabaseProductDescriptor
