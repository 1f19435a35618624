package com.eldatra.common.data.collection.listenable;

import java.util.EventListener;

/**
* ListenableCollectionChangeListener
* Listener notified after a listenable collection has changed
*/
public interface ListenableCollectionChangeListener extends EventListener {
	/**
	* Called when the collection is changed
	* @param event - Event that occurred
	*/
	void collectionChanged( ListenableCollectionChangeEvent event );
}
