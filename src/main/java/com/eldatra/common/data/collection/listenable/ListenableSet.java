package com.eldatra.common.data.collection.listenable;

import java.util.HashSet;
import java.util.Set;

/**
* ListenableSet
* Listenable set backed by a HashSet unless another set is given
*/
public class ListenableSet extends AbstractListenableCollection implements Set {
	/**
	* Constructor
	*/
	public ListenableSet( ) {
		// With no set given, a new HashSet backs this set.
		this( new HashSet() );
	}

	/** Constructor
	*/
	public ListenableSet( Set collection ) {
		super( collection );
	}

	/** Gets strong type of set
	* @return Set - Set to listen to
	*/
	protected Set getSet() {
		// The cast holds because the only constructor stores a Set.
		return (Set)getCollection();
	}
}
