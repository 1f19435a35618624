package com.eldatra.common.data.collection.listenable;

import com.eldatra.common.error.FetchRuntimeException;

/**
* ListenableCollectionChangeVetoException
* Thrown by a will-change listener to prevent a change
*/
public class ListenableCollectionChangeVetoException extends FetchRuntimeException {
	/** Change event */
	private ListenableCollectionChangeEvent m_changeEvent;

	/**
	* Constructor
	* @param changeEvent - Event that caused this exception
	*/
	public ListenableCollectionChangeVetoException( ListenableCollectionChangeEvent changeEvent ) {
		// Delegates with a null message.
		this( changeEvent, null );
	}
	
	/**
	* Constructor
	* @param changeEvent - Event that caused this exception
	* @param message - Message for the exception
	*/
	public ListenableCollectionChangeVetoException( ListenableCollectionChangeEvent changeEvent, String message ) {
		super( message );

		// Keeping the event lets the code that catches the veto see which change was refused.
		m_changeEvent = changeEvent;
	}

	/**
	* Gets the event that caused this exception
	* @return ListenableCollectionChangeEvent The change event
	*/
	public ListenableCollectionChangeEvent getChangeEvent( ) {
		return m_changeEvent;
	}
}
