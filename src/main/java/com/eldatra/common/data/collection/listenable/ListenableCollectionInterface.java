package com.eldatra.common.data.collection.listenable;

import java.util.Collection;

/**
* ListenableCollectionInterface
* Collection that accepts change and will-change listeners
*/
public interface ListenableCollectionInterface extends Collection {
	/**
	* Adds a ListenableCollectionWillChangeListener to this collection
	* @param listener
	*/
	void addWillChangeListener( ListenableCollectionWillChangeListener listener );

	/**
	* Removes a ListenableCollectionWillChangeListener from this collection
	* @param listener
	*/
	void removeWillChangeListener( ListenableCollectionWillChangeListener listener );

	/**
	* Gets the added ListenableCollectionWillChangeListeners
	* @return ListenableCollectionWillChangeListener[]
	*/
	ListenableCollectionWillChangeListener[] getWillChangeListeners( );

	/**
	* Adds a ListenableCollectionChangeListener to this collection
	* @param listener
	*/
	void addChangeListener( ListenableCollectionChangeListener listener );

	/**
	* Removes a ListenableCollectionChangeListener from this collection
	* @param listener
	*/
	void removeChangeListener( ListenableCollectionChangeListener listener );

	/**
	* Gets the added ListenableCollectionChangeListeners
	* @return ListenableCollectionChangeListener[]
	*/
	ListenableCollectionChangeListener[] getChangeListeners( );
}
