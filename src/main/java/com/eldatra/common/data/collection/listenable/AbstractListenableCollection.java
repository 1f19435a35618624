package com.eldatra.common.data.collection.listenable;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * Wraps a collection. Will-change listeners hear of each change first and may veto it by throwing.
 * Change listeners hear afterwards, and only when the change took effect.
 */
public abstract class AbstractListenableCollection implements ListenableCollectionInterface
{

		/**
		 * Stored as given, not copied, so changes made directly to it bypass all listeners.
		 */
		private Collection											m_collection;
		private EventListenerList								m_listenerList;

		public AbstractListenableCollection(
				Collection a_collection)
		{
				m_collection = a_collection;
				// Stays null until the first listener is added; the fire methods return early
				// while it is null.
				m_listenerList = null;
		}


		protected Collection getCollection()
		{
				return m_collection;
		}


		public void addChangeListener(
				ListenableCollectionChangeListener a_listener)
		{
				if (m_listenerList == null) {
						m_listenerList = new EventListenerList();
				}
				// Both listener kinds share one list, keyed by their class.
				m_listenerList.add(ListenableCollectionChangeListener.class, a_listener);
		}


		public void addWillChangeListener(
				ListenableCollectionWillChangeListener a_listener)
		{
				if (m_listenerList == null) {
						m_listenerList = new EventListenerList();
				}
				m_listenerList.add(ListenableCollectionWillChangeListener.class, a_listener);
		}


		public ListenableCollectionChangeListener[] getChangeListeners()
		{
				if (m_listenerList == null) {
						return new ListenableCollectionChangeListener[0];
				}
				else {
						return m_listenerList
								.getListeners(ListenableCollectionChangeListener.class);
				}
		}


		public ListenableCollectionWillChangeListener[] getWillChangeListeners()
		{
				if (m_listenerList == null) {
						return new ListenableCollectionWillChangeListener[0];
				}
				else {
						return m_listenerList
								.getListeners(ListenableCollectionWillChangeListener.class);
				}
		}


		public void removeChangeListener(
				ListenableCollectionChangeListener a_listener)
		{
				m_listenerList.remove(ListenableCollectionChangeListener.class, a_listener);
				if (m_listenerList.getListenerCount() == 0) {
						m_listenerList = new EventListenerList();
				}
		}


		public void removeWillChangeListener(
				ListenableCollectionWillChangeListener a_listener)
		{
				m_listenerList.remove(ListenableCollectionWillChangeListener.class, a_listener);
				if (m_listenerList.getListenerCount() == 0) {
						m_listenerList = new EventListenerList();
				}
		}


		protected void fireListenableCollectionWillChangeEvent(
				int a_type)
				throws ListenableCollectionChangeVetoException
		{
				// NULL_VALUE marks an index that does not apply; null marks a key or value that
				// does not apply.
				fireListenableCollectionWillChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						null,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						null);
		}


		protected void fireListenableCollectionWillChangeEvent(
				int a_type,
				Object a_oldValue,
				Object a_newValue)
				throws ListenableCollectionChangeVetoException
		{
				// Value-only variant, with neither index nor key.
				fireListenableCollectionWillChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						a_oldValue,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						a_newValue);
		}


		protected void fireListenableCollectionWillChangeEvent(
				int a_type,
				int a_oldIndex,
				Object a_oldValue,
				int a_newIndex,
				Object a_newValue)
				throws ListenableCollectionChangeVetoException
		{
				// Index-based variant, without keys.
				fireListenableCollectionWillChangeEvent(
						a_type,
						a_oldIndex,
						null,
						a_oldValue,
						a_newIndex,
						null,
						a_newValue);
		}


		protected void fireListenableCollectionWillChangeEvent(
				int a_type,
				Object a_oldKey,
				Object a_oldValue,
				Object a_newKey,
				Object a_newValue)
				throws ListenableCollectionChangeVetoException
		{
				// Key-based variant, without indices.
				fireListenableCollectionWillChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						a_oldKey,
						a_oldValue,
						ListenableCollectionChangeEvent.NULL_VALUE,
						a_newKey,
						a_newValue);
		}


		protected void fireListenableCollectionWillChangeEvent(
				int a_type,
				int a_oldIndex,
				Object a_oldKey,
				Object a_oldValue,
				int a_newIndex,
				Object a_newKey,
				Object a_newValue)
				throws ListenableCollectionChangeVetoException
		{
				if (m_listenerList == null) {
						return;
				}

				ListenableCollectionChangeEvent event = null;
				// The list is a flat array of pairs [class, listener, ...]. Walking from the end
				// by 2 notifies the most recently added listener first.
				Object[] listeners = m_listenerList.getListenerList();

				// Iterate through the list of listeners and notify each one
				// of an event
				for (int i = listeners.length - 2; i >= 0; i -= 2) {
						// Filter on the class, since change listeners share this list. A veto
						// thrown by a listener ends the loop; listeners not yet reached are not
						// told.
						if (listeners[i] == ListenableCollectionWillChangeListener.class) {
								// Create event lazily to avoid the expense of
								// creating it
								// if there are no listeners.
								if (event == null) {
										// One event instance is shared by all listeners of this
										// call.
										event = new ListenableCollectionChangeEvent(
												this,
												a_type,
												a_oldIndex,
												a_oldKey,
												a_oldValue,
												a_newIndex,
												a_newKey,
												a_newValue);
								}
								((ListenableCollectionWillChangeListener) listeners[i + 1])
										.collectionWillChange(event);
						}
				}
		}


		protected void fireListenableCollectionChangeEvent(
				int a_type)
		{
				fireListenableCollectionChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						null,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						null);
		}


		protected void fireListenableCollectionChangeEvent(
				int a_type,
				Object a_oldValue,
				Object a_newValue)
		{
				fireListenableCollectionChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						a_oldValue,
						ListenableCollectionChangeEvent.NULL_VALUE,
						null,
						a_newValue);
		}


		protected void fireListenableCollectionChangeEvent(
				int a_type,
				int a_oldIndex,
				Object a_oldValue,
				int a_newIndex,
				Object a_newValue)
		{
				fireListenableCollectionChangeEvent(
						a_type,
						a_oldIndex,
						null,
						a_oldValue,
						a_newIndex,
						null,
						a_newValue);
		}


		protected void fireListenableCollectionChangeEvent(
				int a_type,
				Object a_oldKey,
				Object a_oldValue,
				Object a_newKey,
				Object a_newValue)
		{
				fireListenableCollectionChangeEvent(
						a_type,
						ListenableCollectionChangeEvent.NULL_VALUE,
						a_oldKey,
						a_oldValue,
						ListenableCollectionChangeEvent.NULL_VALUE,
						a_newKey,
						a_newValue);
		}


		protected void fireListenableCollectionChangeEvent(
				int a_type,
				int a_oldIndex,
				Object a_oldKey,
				Object a_oldValue,
				int a_newIndex,
				Object a_newKey,
				Object a_newValue)
		{
				if (m_listenerList == null) {
						return;
				}

				ListenableCollectionChangeEvent event = null;
				Object[] listeners = m_listenerList.getListenerList();

				// Iterate through the list of listeners and notify each one
				// of an event
				for (int i = listeners.length - 2; i >= 0; i -= 2) {
						// Change listeners cannot veto. An exception here propagates after the
						// collection has already changed.
						if (listeners[i] == ListenableCollectionChangeListener.class) {
								// Create event lazily to avoid the expense of
								// creating it
								// if there are no listeners.
								if (event == null) {
										event = new ListenableCollectionChangeEvent(
												this,
												a_type,
												a_oldIndex,
												a_oldKey,
												a_oldValue,
												a_newIndex,
												a_newKey,
												a_newValue);
								}
								((ListenableCollectionChangeListener) listeners[i + 1]).collectionChanged(event);
						}
				}
		}


		/**
		 * Ensures that this collection contains the specified element
		 * 
		 * @param a_newValue
		 *              element whose presence in this collection is to be ensured
		 * @return true if this collection changed as a result of the call
		 */
		public boolean add(
				Object a_newValue)
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then insert the element
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(ListenableCollectionChangeEvent.ADD, null, a_newValue);
				// Reached only if no will-change listener vetoed.
				boolean changed = false;
				// Where the wrapped collection rejects a duplicate, add returns false. Then no
				// change event follows, though the will-change event was already sent.
				changed = getCollection().add(a_newValue);

				// insertion succeeded so notify listeners that the element has
				// changed
				if (changed) {
						fireListenableCollectionChangeEvent(ListenableCollectionChangeEvent.ADD, null, a_newValue);
				}

				return changed;
		}


		/**
		 * Adds all of the elements in the specified collection
		 * 
		 * @param a_collection
		 *              collection whose elements are to be ensured in this
		 *              collection
		 * @return true if this collection changed as a result of the call
		 * @throws ListenableCollectionChangeVetoException
		 */
		public boolean addAll(
				Collection a_collection)
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then insert the elements
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(ListenableCollectionChangeEvent.ADD_ALL, null, a_collection);

				boolean changed = false;
				// The whole argument collection is sent as the new value, not its individual
				// elements.
				changed = getCollection().addAll(a_collection);

				// insertion succeeded so notify listeners that the elements have
				// changed
				if (changed) {
						fireListenableCollectionChangeEvent(ListenableCollectionChangeEvent.ADD_ALL, null, a_collection);
				}

				return changed;
		}


		/**
		 * Removes all of the elements from this collection
		 * 
		 * @throws ListenableCollectionChangeVetoException
		 */
		public void clear()
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then remove the elements
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(ListenableCollectionChangeEvent.CLEAR);
				getCollection().clear();
				// Sent even when the collection was already empty, since clear() reports no change
				// flag.
				fireListenableCollectionChangeEvent(ListenableCollectionChangeEvent.CLEAR);
		}


		/**
		 * Returns true if this collection contains the specified element
		 * 
		 * @param o
		 *              element whose presence in this collection is to be tested
		 * @return true if this collection contains the specified element
		 */
		public boolean contains(
				Object o)
		{
				return getCollection().contains(o);
		}


		/**
		 * Returns true if this collection contains all of the elements of the
		 * specified collection
		 * 
		 * @param c
		 *              collection to be checked for containment in this
		 *              collection
		 * @return true if this collection contains all of the elements of the
		 *         specified collection
		 */
		public boolean containsAll(
				Collection c)
		{
				return getCollection().containsAll(c);
		}


		/**
		 * Returns true if this collection contains no elements
		 * 
		 * @return true if this collection contains no elements
		 */
		public boolean isEmpty()
		{
				return getCollection().isEmpty();
		}


		/**
		 * Returns an iterator over the elements contained in this collection
		 * 
		 * @return an iterator over the elements contained in this collection
		 */
		public Iterator iterator()
		{
				// Removal through this iterator acts on the wrapped collection directly, so it
				// bypasses both veto and notification.
				return getCollection().iterator();
		}


		/**
		 * Ensures that this collection does not contain the specified element
		 * 
		 * @param a_removedValue
		 *              element to be removed from this collection
		 * @return true if this collection changed as a result of the call
		 */
		public boolean remove(
				Object a_removedValue)
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then remove the element
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(
						ListenableCollectionChangeEvent.REMOVE,
						a_removedValue,
						null);
				boolean changed = false;
				// remove deletes at most one matching element.
				changed = getCollection().remove(a_removedValue);

				// removal succeeded so notify listeners that the element has
				// changed
				if (changed) {
						fireListenableCollectionChangeEvent(
								ListenableCollectionChangeEvent.REMOVE,
								a_removedValue,
								null);
				}

				return changed;
		}


		/**
		 * Removes from this collection all of its elements that are contained in
		 * the specified collection
		 * 
		 * @param c
		 *              collection that defines which elements will be removed from
		 *              this collection
		 * @return true if this collection changed as a result of the call
		 * @throws ListenableCollectionChangeVetoException
		 */
		public boolean removeAll(
				Collection c)
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then remove the elements
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(
						ListenableCollectionChangeEvent.REMOVE_ALL,
						c,
						null);
				boolean changed = false;
				// The argument collection is sent as the old value.
				changed = getCollection().removeAll(c);

				// removal succeeded so notify listeners that the elements have
				// changed
				if (changed) {
						fireListenableCollectionChangeEvent(
								ListenableCollectionChangeEvent.REMOVE_ALL,
								c,
								null);
				}

				return changed;
		}


		/**
		 * Retains only the elements in this collection that are contained in the
		 * specified collection
		 * 
		 * @param c
		 *              collection that defines which elements this collection
		 *              will retain
		 * @return true if this collection changed as a result of the call
		 * @throws ListenableCollectionChangeVetoException
		 */
		public boolean retainAll(
				Collection c)
				throws ListenableCollectionChangeVetoException
		{
				// notify any ListenableCollectionWillChangeListeners that this
				// Collection is about to change and then remove the elements
				// only when there are no vetoes
				fireListenableCollectionWillChangeEvent(
						ListenableCollectionChangeEvent.RETAIN_ALL,
						c,
						null);
				boolean changed = false;
				// The argument collection is sent as the old value, even though it lists the kept
				// elements, not the removed ones.
				changed = getCollection().retainAll(c);

				// removal succeeded so notify listeners that the elements have
				// changed
				if (changed) {
						fireListenableCollectionChangeEvent(
								ListenableCollectionChangeEvent.RETAIN_ALL,
								c,
								null);
				}

				return changed;
		}


		/**
		 * Returns the number of elements in this collection
		 * 
		 * @return the number of elements in this collection
		 */
		public int size()
		{
				return getCollection().size();
		}


		/**
		 * Returns an array containing all the elements in this collection
		 * 
		 * @return an array containing all the elements in this collection
		 */
		public Object[] toArray()
		{
				return getCollection().toArray();
		}


		/**
		 * Returns an array containing all the elements in this collection whose
		 * runtime type is that of the specified array
		 * 
		 * @param a
		 *              the array into which the elements of this collection are
		 *              to be stored, if it is big enough; otherwise a new array of
		 *              the same runtime type is allocated for this purpose.
		 * @return an array containing all the elements in this collection whose
		 *         runtime type is that of the specified array
		 */
		public Object[] toArray(
				Object[] a)
		{
				return getCollection().toArray(a);
		}

}
