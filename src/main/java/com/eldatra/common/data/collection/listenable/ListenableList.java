/*
 * Wraps a List so that each index-based change is reported twice: will-change listeners first,
 * then the list is changed, then change listeners. Reads go straight to the wrapped list. If a
 * will-change call throws, the list is left unchanged, because the change only runs after it.
 */
package com.eldatra.common.data.collection.listenable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
* ListenableList
* List that notifies listeners before and after each change
*/
public class ListenableList extends AbstractListenableCollection implements List {
	/**
	* Constructor
	*/
	public ListenableList( ) {
		// With no list given, a new ArrayList backs this one.
		this( new ArrayList() );
	}

	/**
	* Constructor
	*/
	public ListenableList( List collection ) {
		super( collection );
	}

	/**
	* Gets strong type of list
	* @return List - List to listen to
	*/
	protected List getList() {
		return (List)getCollection();
	}

	/** *********************************** */
	/** DELEGATE METHODS */
	/** *********************************** */
    public void add( int index, Object element ) {
		// An insertion has no old index or value, so these are NULL_VALUE and null; the new index
		// is the insertion point.
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.ADD, ListenableCollectionChangeEvent.NULL_VALUE, null, index, element );
	        getList().add( index, element );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.ADD, ListenableCollectionChangeEvent.NULL_VALUE, null, index, element );
	}

	public boolean addAll( int index, Collection c ) {
		// The will-change event fires even when nothing is added. For an empty c, listeners get
		// the will-change event but no change event.
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.ADD_ALL, ListenableCollectionChangeEvent.NULL_VALUE, null, index, c );
		
		boolean changed = false;
			changed = getList().addAll( index, c );

		if( changed )
			fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.ADD_ALL, ListenableCollectionChangeEvent.NULL_VALUE, null, index, c );
		return changed;
	}

	public Object get( int index ) {
		return getList().get( index );
	}

	public int indexOf( Object o ) {
		return getList().indexOf( o );
	}

	public int lastIndexOf( Object o ) {
		return getList().lastIndexOf( o );
	}

	/**
	 * Iterators and sublists come straight from the wrapped list, so changes made through them
	 * notify no listeners.
	 */
	public ListIterator listIterator( ) {
		return getList().listIterator();
	}

	public ListIterator listIterator( int index ) {
		return getList().listIterator( index );
	}

	public Object remove( int index ) {
		// The current element is read first so listeners see what is about to go. A bad index
		// throws here, before any listener runs.
		Object removedObject = getList().get( index );
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.REMOVE, index, removedObject, ListenableCollectionChangeEvent.NULL_VALUE, null );
			removedObject = getList().remove( index );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.REMOVE, index, removedObject, ListenableCollectionChangeEvent.NULL_VALUE, null );
		return removedObject;
	}

	public Object set( int index, Object element ) {
		// Both the old and new index equal index, since the element is swapped in place.
		Object removedObject = getList().get( index );
		fireListenableCollectionWillChangeEvent( ListenableCollectionChangeEvent.REPLACE, index, removedObject, index, element );
			removedObject = getList().set( index, element );
		fireListenableCollectionChangeEvent( ListenableCollectionChangeEvent.REPLACE, index, removedObject, index, element );
		return removedObject;
	}

	public List subList(int fromIndex, int toIndex) {
		return getList().subList( fromIndex, toIndex );
	}
}
