package com.eldatra.common.data.collection.listenable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
* AbstractListenableMap
* Map wrapper that notifies listeners before and after each change
*/
public abstract class AbstractListenableMap implements ListenableMapInterface {
	/** Map to listen to */
	private Map m_map;
	
	/** List of listeners */
	private EventListenerList m_listenerList;

	/**
	* Constructor
	*/
	public AbstractListenableMap( Map map ) {
		// The listener list starts out null and is only created when the first listener is added.
		// Until then, every fire method returns at once.
		m_map = map;
		m_listenerList = null;
	}

	/**
	* Gets the map to listen to
	* @return Map - Map to listen to
	*/
	protected Map getMap() {
		return m_map;
	}

	/**
	* Adds a ListenableCollectionChangeListener to this map
	* @param listener
	*/
	public void addChangeListener( ListenableCollectionChangeListener listener ) {
		// The list is created lazily, so a map with no listeners never allocates one.
		if( m_listenerList == null ) {
			m_listenerList = new EventListenerList();
		}
		m_listenerList.add( ListenableCollectionChangeListener.class, listener );
	}

	/**
	* Adds a ListenableCollectionWillChangeListener to this map
	* @param listener
	*/
	public void addWillChangeListener( ListenableCollectionWillChangeListener listener ) {
		if( m_listenerList == null ) {
			m_listenerList = new EventListenerList();
		}
		m_listenerList.add( ListenableCollectionWillChangeListener.class, listener );
	}

	/**
	* Gets the added ListenableCollectionChangeListeners
	* @return ListenableCollectionChangeListener[]
	*/
	public ListenableCollectionChangeListener[] getChangeListeners() {
		// With no listener ever added this returns an empty array, never null.
		if( m_listenerList == null ) {
			return new ListenableCollectionChangeListener[0];
		} else {
			return m_listenerList.getListeners(ListenableCollectionChangeListener.class);
		}
	}

	/**
	* Gets the added ListenableCollectionWillChangeListeners
	* @return ListenableCollectionWillChangeListener[]
	*/
	public ListenableCollectionWillChangeListener[] getWillChangeListeners() {
		if( m_listenerList == null ) {
			return new ListenableCollectionWillChangeListener[0];
		} else {
			return m_listenerList.getListeners(ListenableCollectionWillChangeListener.class);
		}
	}

	/**
	* Removes a ListenableCollectionChangeListener from this map
	* @param listener
	*/
	public void removeChangeListener( ListenableCollectionChangeListener listener ) {
		if( m_listenerList == null )
			return;
		m_listenerList.remove( ListenableCollectionChangeListener.class, listener );
		// When the last listener goes, the list is replaced with a fresh empty one rather than set
		// back to null. After that, the fire methods scan an empty array.
		if( m_listenerList.getListenerCount() == 0 ) {
			m_listenerList = new EventListenerList();
		}
	}

	/**
	* Removes a ListenableCollectionWillChangeListener from this map
	* @param listener
	*/
	public void removeWillChangeListener( ListenableCollectionWillChangeListener listener ) {
		if( m_listenerList == null )
			return;
		m_listenerList.remove( ListenableCollectionWillChangeListener.class, listener );
		if( m_listenerList.getListenerCount() == 0 ) {
			m_listenerList = new EventListenerList();
		}
	}

	/**
	* Fires about to change event
	* @param type - Event type
	*/
	protected void fireListenableCollectionWillChangeEvent( int type ) throws ListenableCollectionChangeVetoException {
		// Events with no index use NULL_VALUE (-9999) for both indexes. Events with no key or
		// value use null.
		fireListenableCollectionWillChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, null, null, ListenableCollectionChangeEvent.NULL_VALUE, null, null );
	}
												   
	/**
	* Fires about to change event
	* @param type - Event type
	* @param oldValue - Old value
	* @param newValue - New value
	*/
	protected void fireListenableCollectionWillChangeEvent( int type, Object oldValue, Object newValue ) throws ListenableCollectionChangeVetoException {
		fireListenableCollectionWillChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, null, oldValue, ListenableCollectionChangeEvent.NULL_VALUE, null, newValue );
	}

	/**
	* Fires about to change event
	* @param type - Event type
	* @param oldIndex - Old index
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newValue - New value
	*/
	protected void fireListenableCollectionWillChangeEvent( int type, int oldIndex, Object oldValue, int newIndex, Object newValue ) throws ListenableCollectionChangeVetoException {
		fireListenableCollectionWillChangeEvent( type, oldIndex, null, oldValue, newIndex, null, newValue );
	}

	/**
	* Fires about to change event
	* @param type - Event type
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newKey - New key
	* @param newValue - New value
	*/
	protected void fireListenableCollectionWillChangeEvent( int type, Object oldKey, Object oldValue, Object newKey, Object newValue ) throws ListenableCollectionChangeVetoException {
		fireListenableCollectionWillChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, oldKey, oldValue, ListenableCollectionChangeEvent.NULL_VALUE, newKey, newValue );
	}

	/**
	* Fires about to change event
	* @param type - Event type
	* @param oldIndex - Old index
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newKey - New key
	* @param newValue - New value
	*/
	protected void fireListenableCollectionWillChangeEvent( int type, int oldIndex, Object oldKey, Object oldValue, int newIndex, Object newKey, Object newValue ) throws ListenableCollectionChangeVetoException {
		if( m_listenerList == null )
			return;

		ListenableCollectionChangeEvent event = null;
		// EventListenerList stores pairs: class at even slots and listener at odd slots. So i
		// steps by 2 and listeners[i+1] is the listener itself.
		Object[] listeners = m_listenerList.getListenerList();

		// The loop walks from the last pair back to the first, so the most recently added listener
		// is notified first.
		for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if( listeners[i] == ListenableCollectionWillChangeListener.class ) {
				// The event is only built once a matching listener is found. That single instance
				// is then shared by every listener in this call.
				if( event == null )
					event = new ListenableCollectionChangeEvent( this, type, oldIndex, oldKey, oldValue, newIndex, newKey, newValue );
				((ListenableCollectionWillChangeListener)listeners[i+1]).collectionWillChange( event );
			}
		}
	}

	/**
	* Fires changed event
	* @param type - Event type
	*/
	protected void fireListenableCollectionChangeEvent( int type ) {
		fireListenableCollectionChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, null, null, ListenableCollectionChangeEvent.NULL_VALUE, null, null );
	}
												   
	/**
	* Fires changed event
	* @param type - Event type
	* @param oldValue - Old value
	* @param newValue - New value
	*/
	protected void fireListenableCollectionChangeEvent( int type, Object oldValue,  Object newValue ) {
		fireListenableCollectionChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, null, oldValue, ListenableCollectionChangeEvent.NULL_VALUE, null, newValue );
	}

	/**
	* Fires changed event
	* @param type - Event type
	* @param oldIndex - Old index
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newValue - New value
	*/
	protected void fireListenableCollectionChangeEvent( int type, int oldIndex, Object oldValue, int newIndex, Object newValue ) {
		fireListenableCollectionChangeEvent( type, oldIndex, null, oldValue, newIndex, null, newValue );
	}

	/**
	* Fires changed event
	* @param type - Event type
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newKey - New key
	* @param newValue - New value
	*/
	protected void fireListenableCollectionChangeEvent( int type, Object oldKey, Object oldValue, Object newKey, Object newValue ) {
		fireListenableCollectionChangeEvent( type, ListenableCollectionChangeEvent.NULL_VALUE, oldKey, oldValue, ListenableCollectionChangeEvent.NULL_VALUE, newKey, newValue );
	}
	
	/**
	* Fires changed event
	* @param type - Event type
	* @param oldIndex - Old index
	* @param oldKey - Old key
	* @param oldValue - Old value
	* @param newIndex - New index
	* @param newKey - New key
	* @param newValue - New value
	*/
	protected void fireListenableCollectionChangeEvent( int type, int oldIndex, Object oldKey, Object oldValue, int newIndex, Object newKey, Object newValue ) {
		// A map with no listeners ever added skips building the event entirely.
		if( m_listenerList == null )
			return;

		ListenableCollectionChangeEvent event = null;
		Object[] listeners = m_listenerList.getListenerList();

		for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if( listeners[i] == ListenableCollectionChangeListener.class ) {
				if( event == null )
					event = new ListenableCollectionChangeEvent( this, type, oldIndex, oldKey, oldValue, newIndex, newKey, newValue );
				((ListenableCollectionChangeListener)listeners[i+1]).collectionChanged( event );
			}
		}
	}

	/** ******************************** */
	// DELEGATE METHODS
	/** ******************************** */
	public void clear( ) {
		// A veto from the will-change event propagates before clear() runs, so the map stays
		// untouched.
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.CLEAR );
			getMap().clear();
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.CLEAR );
	}

	public boolean containsKey( Object key ) {
		return getMap().containsKey( key );
	}

	public boolean containsValue( Object value ) {
		return getMap().containsValue( value );
	}

	/**
	 * Changes made through entrySet, keySet or values reach the backing map directly and fire no
	 * events.
	 */
	public Set entrySet( ) {
		return getMap().entrySet();
	}

	public Object get( Object key ) {
		return getMap().get( key );
	}

	public boolean isEmpty( ) {
		return getMap().isEmpty();
	}

	public Set keySet( ) {
		return getMap().keySet();
	}

	public Object put( Object key, Object value ) {
		// The current value is read first so the will-change event can report it. get returns null
		// both for a missing key and for a key mapped to null.
		Object removedObject = getMap().get( key );
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.REPLACE, key, removedObject, key, value );
			// The after-event uses the value put() actually returned, not the one read before the
			// will-change event.
			removedObject = getMap().put( key, value );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.REPLACE, key, removedObject, key, value );
		return removedObject;
	}

	public void putAll( Map map ) {
		// Only the incoming map is reported, as the new value. No per-key old values are given.
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.REPLACE_ALL, null, map );
			getMap().putAll( map );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.REPLACE_ALL, null, map );
	}

	public Object remove( Object key ) {
		// The will-change event gets the value looked up here. If a veto is thrown, nothing is
		// removed.
		Object removedObject = getMap().get( key );
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.REMOVE, key, removedObject, null, null );
			removedObject = getMap().remove( key );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.REMOVE, key, removedObject, null, null );
		return removedObject;
	}

	public int size( ) {
		return getMap().size();
	}

	public Collection values( ) {
		return getMap().values();
	}
}
