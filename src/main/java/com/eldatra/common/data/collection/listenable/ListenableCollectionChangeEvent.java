package com.eldatra.common.data.collection.listenable;

import java.util.EventObject;

/**
* ListenableCollectionChangeEvent
* Describes a change, or an upcoming change, of a listenable collection or map
*/
public class ListenableCollectionChangeEvent extends EventObject {
	/** Null int value */
	public static final int NULL_VALUE = -9999;

	/** Add event type */
	public static final int ADD = 1;
	/** Add ALL event type */
	public static final int ADD_ALL = 2;
	/** Clear event type */
	public static final int CLEAR = 3;
	/** Remove event type */
	public static final int REMOVE = 4;
	/** Remove ALL event type */
	public static final int REMOVE_ALL = 5;
	/** Replace event type */
	public static final int REPLACE = 6;
	/** Replace ALL event type */
	public static final int REPLACE_ALL = 7;
	/** Retain ALL event type */
	public static final int RETAIN_ALL = 8;

	/** Type of change event */
	private int m_type = 0;

	/** Old index */
	private int m_oldIndex = NULL_VALUE;
	
	/** Old key */
	private Object m_oldKey = null;
	
	/** Old value */
	private Object m_oldValue = null;

	/** New index */
	private int m_newIndex = NULL_VALUE;
	
	/** New key */
	private Object m_newKey = null;
	
	/** New value */
	private Object m_newValue = null;

	/**
	* Constructor
	* @param source - Object that changed
	* @param type - Type of event
	*/
	public ListenableCollectionChangeEvent( Object source, int type ) {
		// The shorter constructors all delegate here, leaving unused indexes at NULL_VALUE and
		// unused keys and values at null.
		this( source, type, NULL_VALUE, null, null, NULL_VALUE, null, null );
	}

	/**
	* Constructor
	* @param source - Object that changed
	* @param type - Type of event
	* @param oldValue - Old value
	* @param newValue - New value
	*/
	public ListenableCollectionChangeEvent( Object source, int type, Object oldValue, Object newValue ) {
		this( source, type, NULL_VALUE, null, oldValue, NULL_VALUE, null, newValue );
	}

	/**
	* Constructor
	* @param source - Object that changed
	* @param type - Type of event
	* @param oldIndex - Old index
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newValue - New value
	*/
	public ListenableCollectionChangeEvent( Object source, int type, int oldIndex, Object oldValue, int newIndex, Object newValue ) {
		this( source, type, oldIndex, null, oldValue, newIndex, null, newValue );
	}

	/** Constructor
	* @param source - Object that changed
	* @param type - Type of event
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newKey - New key
	* @param newValue - New value
	*/
	public ListenableCollectionChangeEvent( Object source, int type, Object oldKey, Object oldValue, Object newKey, Object newValue ) {
		this( source, type, NULL_VALUE, oldKey, oldValue, NULL_VALUE, newKey, newValue );
	}

	/**
	* Constructor
	* @param source - Object that changed
	* @param type - Type of event
	* @param oldIndex - Old index
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newKey - New key
	* @param newValue - New value
	*/
	public ListenableCollectionChangeEvent( Object source, int type, int oldIndex, Object oldKey, Object oldValue, int newIndex, Object newKey, Object newValue ) {
		// EventObject rejects a null source with IllegalArgumentException.
		super( source );

		// For map events the indexes are NULL_VALUE. For list events the keys are null.
		m_type = type;
		m_oldIndex = oldIndex;
		m_oldKey = oldKey;
		m_oldValue = oldValue;
		m_newIndex = newIndex;
		m_newKey = newKey;
		m_newValue = newValue;
	}

	/**
	* Get type
	* @return int
	*/
	public int getType( ) {
		// One of the constants ADD through RETAIN_ALL above.
		return m_type;
	}

	/**
	* Get old index
	* @return int
	*/
	public int getOldIndex( ) {
		return m_oldIndex;
	}

	/**
	* Get old key
	* @return Object
	*/
	public Object getOldKey( ) {
		return m_oldKey;
	}

	/**
	* Get old value
	* @return Object
	*/
	public Object getOldValue( ) {
		return m_oldValue;
	}

	/**
	* Get new index
	* @return int
	*/
	public int getNewIndex( ) {
		return m_newIndex;
	}

	/**
	* Get new key
	* @return Object
	*/
	public Object getNewKey( ) {
		return m_newKey;
	}

	/**
	* Get new value
	* @return Object
	*/
	public Object getNewValue( ) {
		return m_newValue;
	}
}
