/*
 * Describes one change to a named property of a source object, for delivery to PropertyListener
 * instances. Each event pairs a property type code with an event type code, and carries an old
 * side and a new side, each made of a value, an index and a key. The static factories fill only
 * the fields that suit their combination and then go through newEvent to the protected
 * constructor. Fields a case does not use stay null, or NULL_VALUE for indices. The class has no
 * setters, so an event's fields do not change after it is built.
 */
package com.eldatra.common.data.object;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;

public class PropertyEvent extends EventObject {

	/**
	 * Sentinel stored in oldIndex or newIndex when the event has no list position, as in every
	 * set, map and object factory below; being negative, it cannot match a real list index.
	 */
	public static final int NULL_VALUE = -9999;

	/**
	 * Event type codes returned by getEventType, numbered 11 to 18 so they never share a value
	 * with the property type codes 31 to 34.
	 */
	public static final int ADD = 11;
	public static final int ADD_ALL = 12;
	public static final int CHANGE = 13;
	public static final int CLEAR = 14;
	public static final int REMOVE = 15;
	public static final int REMOVE_ALL = 16;
	public static final int REPLACE = 17;
	public static final int MOVE = 18;

	/**
	 * Property type codes returned by getPropertyType; they tell whether a list index or a map key
	 * is filled in.
	 */
	public static final int OBJECT = 31;
	public static final int COLLECTION = 32;
	public static final int LIST = 33;
	public static final int MAP = 34;

	/**
	 * Add events fill only the new side. Set adds carry no position, list adds carry the insertion
	 * index and map adds carry the key.
	 */
	public static PropertyEvent newAddToSetEvent( Object source, String propertyName, Object newValue ) {
		return newEvent( source, propertyName, COLLECTION, ADD, null, NULL_VALUE, null, newValue, NULL_VALUE, null );
	}

	public static PropertyEvent newAddToListEvent( Object source, String propertyName, Object newValue, int newIndex ) {
		return newEvent( source, propertyName, LIST, ADD, null, NULL_VALUE, null, newValue, newIndex, null );
	}

	public static PropertyEvent newAddToMapEvent( Object source, String propertyName, Object newValue, Object newKey ) {
		return newEvent( source, propertyName, MAP, ADD, null, NULL_VALUE, null, newValue, NULL_VALUE, newKey );
	}

	public static PropertyEvent newAddAllToSetEvent( Object source, String propertyName, Collection newValues ) {
		return newEvent( source, propertyName, COLLECTION, ADD_ALL, null, NULL_VALUE, null, newValues, NULL_VALUE, null );
	}

	public static PropertyEvent newAddAllToListEvent( Object source, String propertyName, List newValues, int newIndex ) {
		return newEvent( source, propertyName, LIST, ADD_ALL, null, NULL_VALUE, null, newValues, newIndex, null );
	}

	/**
	 * The map variant stores the value list as the new value and the key list as the new key, as
	 * two separate objects.
	 */
	public static PropertyEvent newAddAllToMapEvent( Object source, String propertyName, List newValues, List newKeys ) {
		return newEvent( source, propertyName, MAP, ADD_ALL, null, NULL_VALUE, null, newValues, NULL_VALUE, newKeys );
	}

	/**
	 * Change events put the same value on both sides, meaning an element changed in place; the
	 * list form repeats the index and the map form repeats the key.
	 */
	public static PropertyEvent newChangeObjectEvent( Object source, String propertyName, Object value ) {
		return newEvent( source, propertyName, OBJECT, CHANGE, value, NULL_VALUE, null, value, NULL_VALUE, null );
	}

	public static PropertyEvent newChangeInSetEvent( Object source, String propertyName, Object value ) {
		return newEvent( source, propertyName, COLLECTION, CHANGE, value, NULL_VALUE, null, value, NULL_VALUE, null );
	}

	public static PropertyEvent newChangeInListEvent( Object source, String propertyName, Object value, int index ) {
		return newEvent( source, propertyName, LIST, CHANGE, value, index, null, value, index, null );
	}

	public static PropertyEvent newChangeInMapEvent( Object source, String propertyName, Object value, Object key ) {
		return newEvent( source, propertyName, MAP, CHANGE, value, NULL_VALUE, key, value, NULL_VALUE, key );
	}

	/**
	 * Clear events carry only the property name and its type code: every value and key is null and
	 * both indices are NULL_VALUE.
	 */
	public static PropertyEvent newClearSetEvent( Object source, String propertyName ) {
		return newEvent( source, propertyName, COLLECTION, CLEAR, null, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newClearListEvent( Object source, String propertyName ) {
		return newEvent( source, propertyName, LIST, CLEAR, null, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newClearMapEvent( Object source, String propertyName ) {
		return newEvent( source, propertyName, MAP, CLEAR, null, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	/**
	 * A move keeps the same value on both sides and differs only in index; moving x from position
	 * 2 to 5 gives oldIndex 2 and newIndex 5.
	 */
	public static PropertyEvent newMoveInListEvent( Object source, String propertyName, Object value, int oldIndex, int newIndex ) {
		return newEvent( source, propertyName, LIST, MOVE, value, oldIndex, null, value, newIndex, null );
	}

	/**
	 * Remove events fill only the old side: the list form records the removed position and the map
	 * form the removed key.
	 */
	public static PropertyEvent newRemoveFromSetEvent( Object source, String propertyName, Object oldValue ) {
		return newEvent( source, propertyName, COLLECTION, REMOVE, oldValue, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newRemoveFromListEvent( Object source, String propertyName, Object oldValue, int oldIndex ) {
		return newEvent( source, propertyName, LIST, REMOVE, oldValue, oldIndex, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newRemoveFromMapEvent( Object source, String propertyName, Object oldValue, Object oldKey ) {
		return newEvent( source, propertyName, MAP, REMOVE, oldValue, NULL_VALUE, oldKey, null, NULL_VALUE, null );
	}

	/**
	 * Bulk removals store the removed collection as the old value; the list form records no
	 * indices, and the map form stores the key list as the old key.
	 */
	public static PropertyEvent newRemoveAllFromSetEvent( Object source, String propertyName, Collection oldValues ) {
		return newEvent( source, propertyName, COLLECTION, REMOVE_ALL, oldValues, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newRemoveAllFromListEvent( Object source, String propertyName, Collection oldValues ) {
		return newEvent( source, propertyName, LIST, REMOVE_ALL, oldValues, NULL_VALUE, null, null, NULL_VALUE, null );
	}

	public static PropertyEvent newRemoveAllFromMapEvent( Object source, String propertyName, List oldValues, List oldKeys ) {
		return newEvent( source, propertyName, MAP, REMOVE_ALL, oldValues, NULL_VALUE, oldKeys, null, NULL_VALUE, null );
	}

	/**
	 * Replace events carry distinct old and new values; the list and map forms repeat the same
	 * index or key on both sides, since the slot does not move.
	 */
	public static PropertyEvent newReplaceObjectEvent( Object source, String propertyName, Object oldValue, Object newValue ) {
		return newEvent( source, propertyName, OBJECT, REPLACE, oldValue, NULL_VALUE, null, newValue, NULL_VALUE, null );
	}

	public static PropertyEvent newReplaceInSetEvent( Object source, String propertyName, Object oldValue, Object newValue ) {
		return newEvent( source, propertyName, COLLECTION, REPLACE, oldValue, NULL_VALUE, null, newValue, NULL_VALUE, null );
	}

	public static PropertyEvent newReplaceInListEvent( Object source, String propertyName, Object oldValue, int index, Object newValue ) {
		return newEvent( source, propertyName, LIST, REPLACE, oldValue, index, null, newValue, index, null );
	}

	public static PropertyEvent newReplaceInMapEvent( Object source, String propertyName, Object oldValue, Object key, Object newValue ) {
		return newEvent( source, propertyName, MAP, REPLACE, oldValue, NULL_VALUE, key, newValue, NULL_VALUE, key );
	}

	public static PropertyEvent newEvent( Object source, String propertyName, int propertyType, int eventType, Object oldValue, int oldIndex, Object oldKey, Object newValue, int newIndex, Object newKey ) {
		return new PropertyEvent( source, propertyName, propertyType, eventType, oldValue, oldIndex, oldKey, newValue, newIndex, newKey );
	}

	private String m_propertyName;
	private int m_propertyType;

	private int m_eventType;

	private Object m_oldValue;
	private int m_oldIndex;
	private Object m_oldKey;

	private Object m_newValue;
	private int m_newIndex;
	private Object m_newKey;

	/**
	 * Protected, so events are made through newEvent or a subclass; EventObject rejects a null
	 * source with IllegalArgumentException.
	 */
	protected PropertyEvent( Object source, String propertyName, int propertyType, int eventType, Object oldValue, int oldIndex, Object oldKey, Object newValue, int newIndex, Object newKey ) {
		super( source );
		m_propertyName = propertyName;
		m_propertyType = propertyType;
		m_eventType = eventType;
		m_oldValue = oldValue;
		m_oldIndex = oldIndex;
		m_oldKey = oldKey;
		m_newValue = newValue;
		m_newIndex = newIndex;
		m_newKey = newKey;
	}

	public String getPropertyName() {
		return m_propertyName;
	}

	public int getPropertyType() {
		return m_propertyType;
	}

	public int getEventType() {
		return m_eventType;
	}

	public Object getOldValue() {
		return m_oldValue;
	}

	public int getOldIndex() {
		return m_oldIndex;
	}

	public Object getOldKey() {
		return m_oldKey;
	}

	public Object getNewValue() {
		return m_newValue;
	}

	public int getNewIndex() {
		return m_newIndex;
	}

	public Object getNewKey() {
		return m_newKey;
	}
}
