package com.eldatra.common.sql.ddl;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DatabaseProductDescriptor;

/**
 * This class encapsulates a field used in a create table or create index statement.
 */
public class Field extends DdlObject
{
	/**
	 * Default value of a field's nullable state.
	 */
	public static final boolean DEFAULT_ALLOW_NULLS = true;
	
	/**
	 * Marks a type, length or precision that is not set.
	 */
	public static final int NO_VALUE = -1;
	
	/**
	 * Specifies that only the name of the field is to be printed.  Useful for
	 * SQL statements that reference a large number of fields. 
	 */
	public static final int PRINT_NAME_ONLY = 1;

	/**
	 * Specifies that the name, as well as the length, is to be printed.  Useful for
	 * types like CHAR and VARCHAR, when you do not want to print the entire column
	 * definition.
	 */
	public static final int PRINT_NAME_AND_LENGTH = 2;
	
	/**
	 * Specifies that the field's name plus the entire column definition should be printed.
	 */
	public static final int PRINT_NAME_AND_COLUMN_DEFINITION = 3;
	
	/**
	 * Field name;
	 */
	private String m_name;
	
	/**
	 * Field type.
	 */
	private int m_type;

	/**
	 * Field length.
	 */
	private int m_length;

	/**
	 * Field precision.
	 */
	private int m_precision;
	
	/**
	 * Whether the field allows nulls.
	 */
	private boolean m_allowNulls;
	
	/**
	 * Create instance with only a name.
	 */
	public static Field newInstance(String name)
	{
		// Used by CreateIndexStatement.addField(String). The type stays NO_VALUE, so such a field
		// is rendered by name or by name and length, not by full definition.
		return newInstance(name, NO_VALUE);
	}
	
	/**
	 * Create instance with a name and type.
	 */
	public static Field newInstance(String name, int type)
	{
		return newInstance(name, type, DEFAULT_ALLOW_NULLS);
	}

	/**
	 * Create instance with a name, type, and null indicator.
	 */
	public static Field newInstance(String name, int type, boolean allowNulls)
	{
		// Every factory ends in the five-argument constructor. Unset type, length and precision
		// are NO_VALUE (-1).
		return new Field(name, type, NO_VALUE, NO_VALUE, allowNulls);
	}

	/**
	 * Create instance with a name, type, and length.
	 */
	public static Field newInstance(String name, int type, int length)
	{
		return newInstance(name, type, length, DEFAULT_ALLOW_NULLS);
	}

	/**
	 * Create instance with a name, type, length, and null indicator.
	 */
	public static Field newInstance(String name, int type, int length, boolean allowNulls)
	{
		return new Field(name, type, length, NO_VALUE, allowNulls);
	}

	/**
	 * Create instance with a name, type, length, and precision.
	 */
	public static Field newInstance(String name, int type, int length, int precision)
	{
		return newInstance(name, type, length, precision, DEFAULT_ALLOW_NULLS);
	}

	/**
	 * Create instance with a name, type, length, precision, and null indicator.
	 */
	public static Field newInstance(String name, int type, int length, int precision, boolean allowNulls)
	{
		return new Field(name, type, length, precision, allowNulls);
	}

	/**
	 * Constructor from all field properties.
	 */
	public Field(String name, int type, int length, int precision, boolean allowNulls)
	{
		m_name = name;
		m_type = type;
		// For index columns this length is the partial index length, not a column size.
		m_length = length;
		m_precision = precision;		
		m_allowNulls = allowNulls;
	}
	
	/**
	 * Return the field name.
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Return the field type.
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * Return the field length.
	 */
	public int getLength()
	{
		return m_length;
	}

	/**
	 * Return the field precision.
	 */
	public int getPrecision()
	{
		return m_precision;
	}

	/**
	 * Return whether nulls are allowed.
	 */
	public boolean isAllowNulls()
	{
		return m_allowNulls;
	}

	/**
	 * Append the Field statement string to the passed StringBuffer.
	 */
    public void appendToStringBuffer(StringBuffer sb, DatabaseProductDescriptor databaseProductDescriptor)
    {
		// The default rendering is the full column definition, which CreateTableStatement gets
		// through toString.
		appendToStringBuffer(sb, databaseProductDescriptor, PRINT_NAME_AND_COLUMN_DEFINITION);
    }
    
	/**
     * Append the name and, depending on the print type, the length or the column definition to the passed StringBuffer.
     */
    public void appendToStringBuffer(StringBuffer sb, DatabaseProductDescriptor databaseProductDescriptor, int printType)
    {
    	// The name is escaped by the descriptor in every print mode.
    	sb.append(databaseProductDescriptor.getEscapedColumnName(getName()));
    	switch (printType)
    	{
    		case PRINT_NAME_ONLY :
    			break;

    		case PRINT_NAME_AND_LENGTH :
    			sb.append(" (");
    			// The length is printed as stored. A field with no length would print "(-1)", so
    			// callers check for NO_VALUE first, as CreateIndexStatement does.
    			sb.append(getLength());
    			sb.append(")");     			
    			break;
    			
   			case PRINT_NAME_AND_COLUMN_DEFINITION :
    			sb.append(" ");
    			// Unset values are passed through as -1, so the descriptor must accept NO_VALUE
    			// for type, length and precision.
    			sb.append(databaseProductDescriptor.getColumnDefinition(getType(), getLength(), getPrecision(), isAllowNulls()));
    			break;
    			    			
    		default :
    			// Any value other than the three PRINT_ constants fails here instead of quietly
    			// printing the name alone.
    			throw new FetchRuntimeException("Invalid printType: '" + printType + "'");
    	}
    }

    /**
     * Return the column name without any parentheses or data type information.
     */
    public String toStringNameOnly(DatabaseProductDescriptor databaseProductDescriptor)
    {
		StringBuffer sb = new StringBuffer();
		appendToStringBuffer(sb, databaseProductDescriptor, PRINT_NAME_ONLY);
		return sb.toString();
    }
	
    /**
     * Return the column name followed by its length in parentheses, without data type information.
     */
    public String toStringNameAndLengthOnly(DatabaseProductDescriptor databaseProductDescriptor)
    {
		StringBuffer sb = new StringBuffer();
		appendToStringBuffer(sb, databaseProductDescriptor, PRINT_NAME_AND_LENGTH);
		return sb.toString();
    }
}
