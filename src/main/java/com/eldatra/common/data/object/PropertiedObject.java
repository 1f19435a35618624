/*
 * Gives subclasses reflective read and write access to named properties held in member fields:
 * single objects, collections, lists and maps. Each mutator reads the current field value through
 * getPropertyValue, changes it, keeps owner links current through the three abstract owner hooks,
 * and then, unless told not to, fires a PropertyEvent. Ownership moves in a fixed order: the old
 * value loses its owner, any other owner of the new value is made to give it up, and only then
 * does this object claim it. Listeners live in a lazily created list that is null whenever none
 * are registered. The notification methods let contained objects report their own changes through
 * this object's listeners.
 */
package com.eldatra.common.data.object;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Maps;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public abstract class PropertiedObject {

	/**
	 * Transient and created only by addPropertyValueToList's sibling addPropertyListener; null
	 * means no listeners, which firePropertyEvent uses as its fast exit.
	 */
	private transient EventListenerList m_listenerList;

	public Object clone() throws CloneNotSupportedException {
		PropertiedObject copy = (PropertiedObject) super.clone();
		// super.clone() copies fields shallowly, so without this reset the copy would share and
		// notify the original's listeners; property values themselves stay shared.
		copy.m_listenerList = null;
		return copy;
	}

	/**
	 * Returns null for an unknown name, which getPropertyValue turns into a FetchRuntimeException,
	 * so every mutator fails before changing anything.
	 */
	protected abstract Field getPropertyField(String propertyName);

	protected Object getPropertyValue(String propertyName) {
		Field field = getPropertyField(propertyName);
		if (field == null) {
			throw new FetchRuntimeException("Class '" + getClass() + "' does not have member field for property : '"
					+ propertyName + "'.");
		}
		// Every mutator below reads its field through here, so collection, list and map fields
		// must already hold a non-null container or the cast call that follows throws
		// NullPointerException.
		return ReflectionUtils.getFieldValue(this, field);
	}

	protected boolean setPropertyValue(String propertyName, Object newValue) {
		return setPropertyValue(propertyName, newValue, true);
	}

	/**
	 * The property name is also passed to the owner hooks and to any previous owner, so both
	 * objects must use the same name for the same relationship.
	 */
	protected boolean setPropertyValue(String propertyName, Object newValue, boolean fireEvent) {
		// set the value
		Object oldValue = getPropertyValue(propertyName);
		// Compares identity, not equals: setting an equal but distinct object counts as a change,
		// while setting the same instance returns false with no owner updates and no event.
		boolean changed = (oldValue != newValue);
		if (changed) {
			// clear the old owner
			clearDependentObjectOwner(propertyName, oldValue);
			// get and set the new owner, removing the value from the previous owner
			PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
			if ((previousOwner != null) && (previousOwner != this)) {
				// The previous owner runs this same method with null, which clears its own link to
				// newValue through clearDependentObjectOwner and fires its own event when
				// fireEvent is true.
				previousOwner.setPropertyValue(propertyName, null, fireEvent); // this should remove the property value
																				// entirely
			}
			// Must come after the previous owner has let go, because that step clears the owner
			// link and would otherwise undo this one.
			setDependentObjectOwner(propertyName, newValue);

			// actually change the value
			ReflectionUtils.setFieldValue(this, getPropertyField(propertyName), newValue);

			// broadcast property change
			if (fireEvent) {
				// The event carries the value read before the write, so listeners see both old and
				// new objects.
				fireReplaceObjectPropertyEvent(propertyName, oldValue, newValue);
			}
		}
		return changed;
	}

	/**
	 * Returns the object currently owning value under this property, or null; callers skip the
	 * hand-over when it is null or this object.
	 */
	protected abstract PropertiedObject getDependentObjectOwner(String propertyName, Object value);

	/**
	 * The boolean results of this hook and clearDependentObjectOwner are ignored by every caller
	 * here.
	 */
	protected abstract boolean setDependentObjectOwner(String propertyName, Object value);

	protected abstract boolean clearDependentObjectOwner(String propertyName, Object value);

	// ////////////////////
	// //////collections
	protected boolean addPropertyValueToCollection(String propertyName, Object newValue) {
		return addPropertyValueToCollection(propertyName, newValue, true);
	}

	/**
	 * Ownership is only touched when collection.add reports a change, so adding a value a set
	 * already holds leaves owners and listeners untouched and returns false.
	 */
	protected boolean addPropertyValueToCollection(String propertyName, Object newValue, boolean fireEvent) {
		// get the collection
		Collection collection = (Collection) getPropertyValue(propertyName);
		// add the value to it
		boolean changed = collection.add(newValue);
		if (changed) {
			// get and set the new owner, removing the value from the previous owner
			PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
			// The value is already in this collection here, so the previous owner removes it from
			// its own collection of the same property name.
			if ((previousOwner != null) && (previousOwner != this)) {
				previousOwner.removePropertyValueFromCollection(propertyName, newValue, fireEvent);
			}
			setDependentObjectOwner(propertyName, newValue);
			// broadcast property change
			if (fireEvent) {
				fireAddToCollectionPropertyEvent(propertyName, newValue);
			}
		}
		return changed;
	}

	protected boolean removePropertyValueFromCollection(String propertyName, Object oldValue) {
		return removePropertyValueFromCollection(propertyName, oldValue, true);
	}

	/**
	 * Only clears the owner; unlike the add methods it never looks up or notifies another owner.
	 */
	protected boolean removePropertyValueFromCollection(String propertyName, Object oldValue, boolean fireEvent) {
		// get the collection
		Collection collection = (Collection) getPropertyValue(propertyName);
		// remove the object from it
		boolean changed = collection.remove(oldValue);
		if (changed) {
			// clear the old owner
			clearDependentObjectOwner(propertyName, oldValue);
			// broadcast property change
			if (fireEvent) {
				fireRemoveFromCollectionPropertyEvent(propertyName, oldValue);
			}
		}
		return changed;
	}

	protected boolean clearPropertyValueCollection(String propertyName) {
		return clearPropertyValueCollection(propertyName, true);
	}

	/**
	 * Returns false and fires nothing for an empty collection.
	 */
	protected boolean clearPropertyValueCollection(String propertyName, boolean fireEvent) {
		// get the collection
		Collection collection = (Collection) getPropertyValue(propertyName);
		boolean changed = !collection.isEmpty();
		if (changed) {
			// The copy is taken before clear() so the event can still report every removed value.
			List clearedValuesList = new ArrayList(collection);
			// Owners are cleared element by element while the collection is intact, then the
			// collection is emptied in one call.
			for (Iterator i = collection.iterator(); i.hasNext();) {
				Object clearedValue = i.next();
				clearDependentObjectOwner(propertyName, clearedValue);
			}
			collection.clear();
			// broadcast property change
			if (fireEvent) {
				fireClearCollectionPropertyEvent(propertyName, clearedValuesList);
			}
		}
		return changed;
	}

	// ////////////////////
	// //////list
	protected boolean addPropertyValueToList(String propertyName, Object newValue) {
		return addPropertyValueToList(propertyName, newValue, true);
	}

	/**
	 * Appends at the end; the index reported to listeners is computed after the add.
	 */
	protected boolean addPropertyValueToList(String propertyName, Object newValue, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// add the value to it
		boolean changed = list.add(newValue);
		if (changed) {
			// get and set the new owner, removing the value from the previous owner
			PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
			if ((previousOwner != null) && (previousOwner != this)) {
				previousOwner.removePropertyValueFromList(propertyName, newValue, fireEvent);
			}
			setDependentObjectOwner(propertyName, newValue);
			// broadcast property change
			if (fireEvent) {
				// For example a list holding three values after the add reports index 2.
				fireAddToListPropertyEvent(propertyName, newValue, list.size() - 1);
			}
		}
		return changed;
	}

	protected boolean addPropertyValueToList(String propertyName, Object newValue, int index) {
		return addPropertyValueToList(propertyName, newValue, index, true);
	}

	/**
	 * An index outside 0..size throws IndexOutOfBoundsException from List.add before any owner or
	 * event work.
	 */
	protected boolean addPropertyValueToList(String propertyName, Object newValue, int index, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// add the value to it
		list.add(index, newValue);
		// List.add(int, Object) returns nothing, so this overload always reports a change.
		boolean changed = true;
		if (changed) {
			// get and set the new owner, removing the value from the previous owner
			PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
			if ((previousOwner != null) && (previousOwner != this)) {
				previousOwner.removePropertyValueFromList(propertyName, newValue, fireEvent);
			}
			setDependentObjectOwner(propertyName, newValue);
			// broadcast property change
			if (fireEvent) {
				fireAddToListPropertyEvent(propertyName, newValue, index);
			}
		}
		return changed;
	}

	protected Object replacePropertyValueInList(String propertyName, Object newValue, int index) {
		return replacePropertyValueInList(propertyName, newValue, index, true);
	}

	/**
	 * Replacing a slot with the same instance still clears and then resets its owner and fires a
	 * REPLACE event, ending with this object as owner.
	 */
	protected Object replacePropertyValueInList(String propertyName, Object newValue, int index, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// replace the value in it
		Object oldValue = list.set(index, newValue);
		// clear the old owner
		clearDependentObjectOwner(propertyName, oldValue);
		// get and set the new owner, removing the value from the previous owner
		PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
		// The previous owner removes the value by equality through removePropertyValueFromList,
		// which finds its first matching position.
		if ((previousOwner != null) && (previousOwner != this)) {
			previousOwner.removePropertyValueFromList(propertyName, newValue, fireEvent);
		}
		setDependentObjectOwner(propertyName, newValue);
		// broadcast property change
		if (fireEvent) {
			// Old and new index are both the replaced slot.
			fireReplaceInListPropertyEvent(propertyName, oldValue, index, newValue);
		}
		return oldValue;
	}

	protected Object movePropertyValueInList(String propertyName, int oldIndex, int newIndex) {
		return movePropertyValueInList(propertyName, oldIndex, newIndex, true);
	}

	/**
	 * The new index is applied after removal, so in [a, b, c] moving 0 to 2 gives [b, c] and then
	 * [b, c, a]; owners are untouched since the value stays in this list.
	 */
	protected Object movePropertyValueInList(String propertyName, int oldIndex, int newIndex, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// remove the object from it
		Object value = list.remove(oldIndex);
		// add the object back to it
		list.add(newIndex, value);
		// broadcast property change
		if (fireEvent) {
			fireMoveInListPropertyEvent(propertyName, value, oldIndex, newIndex);
		}
		return value;
	}

	protected Object removePropertyValueFromList(String propertyName, int index) {
		return removePropertyValueFromList(propertyName, index, true);
	}

	/**
	 * Returns the removed value; a bad index throws from List.remove before the owner is cleared.
	 */
	protected Object removePropertyValueFromList(String propertyName, int index, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// remove the object from it
		Object oldValue = list.remove(index);
		// clear the old owner
		clearDependentObjectOwner(propertyName, oldValue);
		// broadcast property change
		if (fireEvent) {
			fireRemoveFromListPropertyEvent(propertyName, oldValue, index);
		}
		return oldValue;
	}

	protected boolean removePropertyValueFromList(String propertyName, Object oldValue) {
		return removePropertyValueFromList(propertyName, oldValue, true);
	}

	/**
	 * Finds the first position equal to oldValue, so with duplicates only the earliest occurrence
	 * is removed.
	 */
	protected boolean removePropertyValueFromList(String propertyName, Object oldValue, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		// remove the object from it
		int index = list.indexOf(oldValue);
		if (index != -1) {
			// Removing by the found position rather than by object lets the event report where the
			// value was.
			list.remove(index);
			// clear the old owner
			clearDependentObjectOwner(propertyName, oldValue);
			// broadcast property change
			if (fireEvent) {
				fireRemoveFromListPropertyEvent(propertyName, oldValue, index);
			}
		}
		return (index != -1);
	}

	protected boolean clearPropertyValueList(String propertyName) {
		return clearPropertyValueList(propertyName, true);
	}

	/**
	 * Same steps as clearPropertyValueCollection: copy, clear owners, empty, then fire with the
	 * copy.
	 */
	protected boolean clearPropertyValueList(String propertyName, boolean fireEvent) {
		// get the list
		List list = (List) getPropertyValue(propertyName);
		boolean changed = !list.isEmpty();
		if (changed) {
			List clearedValuesList = new ArrayList(list);
			for (Iterator i = list.iterator(); i.hasNext();) {
				Object clearedValue = i.next();
				clearDependentObjectOwner(propertyName, clearedValue);
			}
			list.clear();
			// broadcast property change
			if (fireEvent) {
				fireClearListPropertyEvent(propertyName, clearedValuesList);
			}
		}
		return changed;
	}

	// ////////////////////
	// //////map
	protected Object putPropertyValueToMap(String propertyName, Object newValue, Object key) {
		return putPropertyValueToMap(propertyName, newValue, key, true);
	}

	/**
	 * Map.put returns null for a new key, so clearDependentObjectOwner is then called with null
	 * and must accept it.
	 */
	protected Object putPropertyValueToMap(String propertyName, Object newValue, Object key, boolean fireEvent) {
		// get the map
		Map map = (Map) getPropertyValue(propertyName);
		// put the new key/value in the map
		Object oldValue = map.put(key, newValue);
		// clear the old owner
		clearDependentObjectOwner(propertyName, oldValue);
		// get and set the new owner, removing the value from the previous owner
		PropertiedObject previousOwner = getDependentObjectOwner(propertyName, newValue);
		// The previous owner is searched for the key holding newValue in its map of the same
		// property; if no key is found it is left unchanged.
		if ((previousOwner != null) && (previousOwner != this)) {
			Map previousOwnersMap = (Map) previousOwner.getPropertyValue(propertyName);
			Object previousKey = Maps.keyOf(previousOwnersMap, newValue);
			if (previousKey != null) {
				// This removal clears newValue's owner, which setDependentObjectOwner below then
				// sets to this object.
				previousOwner.removePropertyValueFromMap(propertyName, previousKey, fireEvent);
			}
		}
		setDependentObjectOwner(propertyName, newValue);
		// broadcast property change
		if (fireEvent) {
			// A REPLACE event is fired even for a new key, with a null old value;
			// fireAddToMapPropertyEvent is not used here.
			fireReplaceInMapPropertyEvent(propertyName, oldValue, key, newValue);
		}
		return oldValue;
	}

	protected Object removePropertyValueFromMap(String propertyName, Object key) {
		return removePropertyValueFromMap(propertyName, key, true);
	}

	/**
	 * Removing an absent key still calls the owner hook with null and fires a REMOVE event with a
	 * null old value.
	 */
	protected Object removePropertyValueFromMap(String propertyName, Object key, boolean fireEvent) {
		// get the map
		Map map = (Map) getPropertyValue(propertyName);
		// remove the object from it
		Object oldValue = map.remove(key);
		// clear the old owner
		clearDependentObjectOwner(propertyName, oldValue);
		// broadcast property change
		if (fireEvent) {
			fireRemoveFromMapPropertyEvent(propertyName, oldValue, key);
		}
		return oldValue;
	}

	protected boolean clearPropertyValueMap(String propertyName) {
		return clearPropertyValueMap(propertyName, true);
	}

	/**
	 * Keys and values are gathered in matching order, so position n in both lists describes one
	 * entry.
	 */
	protected boolean clearPropertyValueMap(String propertyName, boolean fireEvent) {
		// get the map
		Map map = (Map) getPropertyValue(propertyName);
		boolean changed = !map.isEmpty();
		if (changed) {
			List clearedKeyList = new ArrayList(map.size());
			List clearedValueList = new ArrayList(map.size());
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				clearedKeyList.add(key);
				clearedValueList.add(value);
				// Both key and value of each entry have their owner cleared under this property
				// name.
				clearDependentObjectOwner(propertyName, key);
				clearDependentObjectOwner(propertyName, value);
			}
			map.clear();
			// broadcast property change
			if (fireEvent) {
				// Values go into the event's old value slot and keys into its old key slot.
				fireClearMapPropertyEvent(propertyName, clearedValueList, clearedKeyList);
			}
		}
		return changed;
	}

	// ////////////////////
	// //////notification
	public void childObjectChanged(String propertyName, Object value) {
		// Lets a contained object report that it changed in place; the CHANGE event carries the
		// same object as both old and new value.
		fireChangeObjectPropertyEvent(propertyName, value);
	}

	public void childChangedInCollection(String propertyName, Object value) {
		fireChangeInCollectionPropertyEvent(propertyName, value);
	}

	public void childChangedInList(String propertyName, Object value, int index) {
		fireChangeInListPropertyEvent(propertyName, value, index);
	}

	public void childChangedInMap(String propertyName, Object value, Object key) {
		fireChangeInMapPropertyEvent(propertyName, value, key);
	}

	// ////////////////////
	// //////listeners
	public void addPropertyListener(PropertyListener l) {
		// The list is created on the first registration only, keeping objects without listeners
		// free of it.
		if (m_listenerList == null) {
			m_listenerList = new EventListenerList();
		}
		m_listenerList.add(PropertyListener.class, l);
	}

	public void removePropertyListener(PropertyListener l) {
		if (m_listenerList == null) {
			return;
		}
		m_listenerList.remove(PropertyListener.class, l);
		// Dropping the list once it is empty lets firePropertyEvent return early again.
		if (m_listenerList.getListenerCount() == 0) {
			m_listenerList = null;
		}
	}

	// ////////////////////
	// //////event broadcasting
	// NULL_VALUE marks an unused index.
	protected void fireAddToCollectionPropertyEvent(String propertyName, Object newValue) {
		// Add events leave every old slot null, since nothing was replaced.
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.ADD, null,
				PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireAddToListPropertyEvent(String propertyName, Object newValue, int newIndex) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.ADD, null,
				PropertyEvent.NULL_VALUE, null, newValue, newIndex, null);
	}

	protected void fireAddToMapPropertyEvent(String propertyName, Object newValue, Object newKey) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.ADD, null,
				PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, newKey);
	}

	protected void fireAddAllToCollectionPropertyEvent(String propertyName, Collection newValues) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.ADD_ALL,
				null, PropertyEvent.NULL_VALUE, null, newValues, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireAddAllToListPropertyEvent(String propertyName, List newValues, int newIndex) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.ADD_ALL, null,
				PropertyEvent.NULL_VALUE, null, newValues, newIndex, null);
	}

	protected void fireAddAllToMapPropertyEvent(String propertyName, List newValues, List newKeys) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.ADD_ALL, null,
				PropertyEvent.NULL_VALUE, null, newValues, PropertyEvent.NULL_VALUE, newKeys);
	}

	protected void fireClearCollectionPropertyEvent(String propertyName, Collection oldValues) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.CLEAR,
				oldValues, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireClearListPropertyEvent(String propertyName, List oldValues) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.CLEAR, oldValues,
				PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireClearMapPropertyEvent(String propertyName, List oldValues, List oldKeys) {
		// Unlike the collection and list clears, the map clear also fills the old key slot.
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.CLEAR, oldValues,
				PropertyEvent.NULL_VALUE, oldKeys, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireChangeObjectPropertyEvent(String propertyName, Object value) {
		// CHANGE events pass the same value as old and new so listeners can read either slot.
		firePropertyEvent(propertyName, PropertyEvent.OBJECT, PropertyEvent.CHANGE, value,
				PropertyEvent.NULL_VALUE, null, value, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireChangeInCollectionPropertyEvent(String propertyName, Object value) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.CHANGE, value,
				PropertyEvent.NULL_VALUE, null, value, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireChangeInListPropertyEvent(String propertyName, Object value, int index) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.CHANGE, value, index,
				null, value, index, null);
	}

	protected void fireChangeInMapPropertyEvent(String propertyName, Object value, Object key) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.CHANGE, value,
				PropertyEvent.NULL_VALUE, key, value, PropertyEvent.NULL_VALUE, key);
	}

	protected void fireMoveInListPropertyEvent(String propertyName, Object value, int oldIndex, int newIndex) {
		// Both indices are the ones given to movePropertyValueInList, the new one counted after
		// removal.
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.MOVE, value,
				oldIndex, null, value, newIndex, null);
	}

	protected void fireRemoveFromCollectionPropertyEvent(String propertyName, Object oldValue) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REMOVE,
				oldValue, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireRemoveFromListPropertyEvent(String propertyName, Object oldValue, int oldIndex) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REMOVE,
				oldValue, oldIndex, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireRemoveFromMapPropertyEvent(String propertyName, Object oldValue, Object oldKey) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REMOVE,
				oldValue, PropertyEvent.NULL_VALUE, oldKey, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireRemoveAllFromCollectionPropertyEvent(String propertyName, Collection oldValues) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REMOVE_ALL,
				oldValues, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireRemoveAllFromListPropertyEvent(String propertyName, Collection oldValues) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REMOVE_ALL,
				oldValues, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireRemoveAllFromMapPropertyEvent(String propertyName, List oldValues, List oldKeys) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REMOVE_ALL,
				oldValues, PropertyEvent.NULL_VALUE, oldKeys, null, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireReplaceObjectPropertyEvent(String propertyName, Object oldValue, Object newValue) {
		firePropertyEvent(propertyName, PropertyEvent.OBJECT, PropertyEvent.REPLACE, oldValue,
				PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireReplaceInCollectionPropertyEvent(String propertyName, Object oldValue, Object newValue) {
		firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REPLACE, oldValue,
				PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, null);
	}

	protected void fireReplaceInListPropertyEvent(String propertyName, Object oldValue, int index, Object newValue) {
		firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REPLACE, oldValue, index,
				null, newValue, index, null);
	}

	protected void fireReplaceInMapPropertyEvent(String propertyName, Object oldValue, Object key, Object newValue) {
		firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REPLACE, oldValue,
				PropertyEvent.NULL_VALUE, key, newValue, PropertyEvent.NULL_VALUE, key);
	}

	/**
	 * Does nothing without listeners. oldIndex and newIndex take NULL_VALUE when the property type has
	 * no position.
	 */
	protected void firePropertyEvent(String propertyName, int propertyType, int eventType, Object oldValue,
			int oldIndex, Object oldKey, Object newValue, int newIndex, Object newKey) {
		// Returns before building any event, so firing costs nothing when no listener is
		// registered.
		if (m_listenerList == null) {
			return;
		}
		// Built at most once and shared by every listener notified in this call.
		PropertyEvent event = null;
		// Guaranteed to return a non-null array
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// EventListenerList stores class and listener in pairs, so with two listeners the
			// array has four slots and i takes 2 then 0, reading each listener at i + 1.
			if (listeners[i] == PropertyListener.class) {
				// Lazily create the event:
				if (event == null) {
					// Creating it here rather than up front means no event object exists when no
					// entry is a PropertyListener.
					event = PropertyEvent.newEvent(this, propertyName, propertyType, eventType, oldValue, oldIndex,
							oldKey, newValue, newIndex, newKey);
				}
				((PropertyListener) listeners[i + 1]).propertyChange(event);
			}
		}
	}

}
