package com.eldatra.common.data.collection.listenable;

import java.util.EventListener;

/**
* ListenableCollectionWillChangeListener
* Listener notified right before a listenable collection changes
*/
public interface ListenableCollectionWillChangeListener extends EventListener {
	/**
	* Called right before the collection is changed
	* @param event - Event about to occur
	* @throws ListenableCollectionChangeVetoException - Thrown to prevent the change
	*/
	void collectionWillChange( ListenableCollectionChangeEvent event ) throws ListenableCollectionChangeVetoException;
}
