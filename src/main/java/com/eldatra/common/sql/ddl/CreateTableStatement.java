package com.eldatra.common.sql.ddl;

import com.eldatra.common.persistence.DatabaseProductDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.TransformIterator;
import org.apache.commons.lang.StringUtils;

/**
 * This class encapsulates a CREATE TABLE DDL statement.
 * 
 */
public class CreateTableStatement extends DdlStatement
{
	/**
	 * Table name.
	 */
	private String m_name;

	/**
	 *Contains Field objects. 
	 */
	private List m_fields;

	/**
	 * Constructor from the table name.
	 */
	public CreateTableStatement(String tableName)
	{
		m_name = tableName;
		m_fields = new ArrayList();
	}
	
	/**
	 * Return the table name.
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Return the list of fields.
	 */
	public List getFields()
	{
		// Returns the live list. Elements must be ddl Field objects, because rendering casts each
		// one.
		return m_fields;
	}

	/**
	 * Add a Field object to the list of fields.
	 */
	private void addField(Field field)
	{
		m_fields.add(field);
	}

	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type)
	{
		// The overloads differ only in which properties they set. An omitted length or precision
		// is NO_VALUE, and omitted nullability is Field.DEFAULT_ALLOW_NULLS (true).
		addField(Field.newInstance(name, type));
	}

	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type, boolean allowNulls)
	{
		addField(Field.newInstance(name, type, allowNulls));
	}

	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type, int length)
	{
		addField(Field.newInstance(name, type, length));
	}

	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type, int length, boolean allowNulls)
	{
		addField(Field.newInstance(name, type, length, allowNulls));
	}
	
	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type, int length, int precision)
	{
		addField(Field.newInstance(name, type, length, precision));
	}

	/**
	 * Add a Field object to the list of fields using the passed parameters.  This abstracts client code from
	 * dealing with Field objects.
	 */
	public void addField(String name, int type, int length, int precision, boolean allowNulls)
	{
		addField(Field.newInstance(name, type, length, precision, allowNulls));
	}

	/**
	 * Append the CREATE TABLE statement string to the passed StringBuffer.
	 */
    public void appendToStringBuffer(StringBuffer sb, final DatabaseProductDescriptor databaseProductDescriptor)
    {
    	sb.append("CREATE TABLE ");
    	sb.append(getName());
    	sb.append(" (");
    	
    	Transformer transformer = new Transformer()
    	{
    		public Object transform(Object input)
    		{
    			// Each column is written as its escaped name followed by the descriptor's full
    			// column definition.
    			return ((Field)input).toString(databaseProductDescriptor);
    		}
    	};
    	
    	Iterator iterator = new TransformIterator(getFields().iterator(), transformer);
    	// Column order in the statement is the order of the addField calls.
    	String fieldString = StringUtils.join(iterator, ",");
    	
    	sb.append(fieldString);
    	sb.append(")");
	
    	// Product options always follow the closing parenthesis after one space. An empty option
    	// string leaves a trailing space, and a null one appends the text "null".
    	String postCreateTableStatementOptions = databaseProductDescriptor.getPostCreateTableStatementOptions();
    	
    	sb.append(" " + postCreateTableStatementOptions);
    }
}
