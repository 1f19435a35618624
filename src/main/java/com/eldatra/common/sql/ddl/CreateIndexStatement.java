package com.eldatra.common.sql.ddl;

import com.eldatra.common.persistence.DatabaseProductDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.TransformIterator;
import org.apache.commons.lang.StringUtils;

/**
 * This class encapsulates a CREATE INDEX DDL statement so that a client can create one in a database agnostic manner.
 */
public class CreateIndexStatement extends DdlStatement
{
	/**
	 * Index name.
	 */
	private String m_name;
	
	/**
	 * Table name.
	 */
	private String m_tableName;
	
	/**
	 *Contains Field objects. 
	 */
	private List m_fields;

	/**
	 * Constructor from the index and table names.
	 */
	public CreateIndexStatement(String indexName, String tableName)
	{
		m_name = indexName;
		m_tableName = tableName;
		m_fields = new ArrayList();
	}
	
	/**
	 * Return the index name.
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Return the table name.
	 */
	public String getTableName()
	{
		return m_tableName;
	}
	
	/**
	 * Return the list of fields.
	 */
	public List getFields()
	{ 
		// Returns the live list. Anything added to it directly must be a ddl Field, because
		// rendering casts every element.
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
	 * Add a field to the list of fields.  The client only supplies the name.
	 */
	public void addField(String name)
	{
		addField(Field.newInstance(name));
	}
	
	/**
	 * Add a Field object with an specified length (bytes) to the list of fields.  Field objects are primarily used to
	 * create a table, but here are used to create an index.  We abuse the length property to determine how much
	 * of the field's data should be used to create the index.
	 */
	public void addField(String name, int partialLength)
	{
		// The type is NO_VALUE because an index column needs no type. The length is a prefix
		// length: how much of the column's data is indexed, not the column size.
		addField(Field.newInstance(name, Field.NO_VALUE, partialLength));
	}
	
	/**
	 * Append the CREATE INDEX statement string to the passed StringBuffer.
	 */
    public void appendToStringBuffer(StringBuffer sb, final DatabaseProductDescriptor databaseProductDescriptor)
    {
    	sb.append("CREATE INDEX ");
    	sb.append(getName());
    	sb.append(" ON ");
    	sb.append(getTableName());
    	sb.append(" (");
    	
    	Transformer transformer = new Transformer()
    	{
    		public Object transform(Object input)
    		{
    			Field field = (Field)input; 
    			String fieldDefinition;
    			// The length is written only when the database supports partial column indexes and
    			// the field was given one. Otherwise the whole column is indexed by name. For
    			// example, addField("employee", 10) renders as the escaped name plus " (10)" where
    			// supported, and as the name alone elsewhere.
    			if (databaseProductDescriptor.supportsPartialColumnIndexes() && (field.getLength() != Field.NO_VALUE))
    			{
    				fieldDefinition = field.toStringNameAndLengthOnly(databaseProductDescriptor); 
    			}
    			else
    			{
    				fieldDefinition = field.toStringNameOnly(databaseProductDescriptor);
    			}
    			return fieldDefinition;
    		}
    	};
    	
    	Iterator iterator = new TransformIterator(getFields().iterator(), transformer);
    	// Columns are joined by a bare comma in insertion order. With no fields the statement ends
    	// in "()".
    	String fieldString = StringUtils.join(iterator, ",");
    	
    	sb.append(fieldString);
    	sb.append(")");
	}
}
