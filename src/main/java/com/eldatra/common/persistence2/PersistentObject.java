/*
 * Adds persistence bookkeeping to Model by delegating to a per-instance PersistentState that is
 * created on first use. When an already persisted object is given a new owner or relative key, the
 * first previous value is kept as the persisted one, so the stored absolute key can still be
 * computed after the move. Property reads go through an interceptor that first expands stored
 * reference keys into objects, and property events reach the state before listeners. deepCopy
 * clones the object and walks every field descriptor, sharing independent values and copying
 * dependent ones. Load, save, delete and unload go through the class descriptor's factory.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class PersistentObject extends Model
{
	private static final Logger s_logger = Logger.getLogger(PersistentObject.class);

	/**
	 * Lazily created by getPersistentState; clone sets it back to null.
	 */
	private PersistentState m_persistentState;


	public PersistentObject(short constructorArg1, short constructorArg2)
	{
		super(constructorArg1, constructorArg2);
	}

	public Object clone() throws CloneNotSupportedException
	{
		PersistentObject copy = (PersistentObject)super.clone();
		// super.clone copies fields shallowly, so without this the copy and the original would
		// share one state.
		copy.m_persistentState = null;
		return copy;
	}

	public ObjectReferenceMap rebuildPersistenceObjectReferenceMapPERSISTENCE()
	{
		return getPersistentState().rebuildObjectReferenceMap(this);
	}

	public void setPersistenceObjectReferenceMapPERSISTENCE(ObjectReferenceMap objectReferenceMap)
	{
		getPersistentState().setObjectReferenceMap(objectReferenceMap);
	}

	public Key getPersistedRelativeKeyPERSISTENCE()
	{
		return getPersistentState().getPersistedRelativeKey();
	}

	public void setPersistedRelativeKeyPERSISTENCE(Key relativeKey)
	{
		getPersistentState().setPersistedRelativeKey(relativeKey);
	}

	public PersistentObject getPersistedOwnerPERSISTENCE()
	{
		return getPersistentState().getPersistedOwner();
	}

	public void setPersistedOwnerPERSISTENCE(PersistentObject owner)
	{
		getPersistentState().setPersistedOwner(owner);
	}

	/**
	 * Prefers the recorded persisted owner and relative key, falling back to the current ones, and
	 * recurses up the owner chain. Example: owner resolves to absolute key A, own relative key r,
	 * nothing recorded gives Key.newInstance(A, r); with no owner, or an owner whose key resolves
	 * to null, the result is just r.
	 */
	public Key getPersistedAbsoluteKeyPERSISTENCE()
	{
		PersistentObject owner = getPersistedOwnerPERSISTENCE();
		if (owner == null)
		{
			owner = (PersistentObject)getOwner();
		}

		Key relativeKey = getPersistedRelativeKeyPERSISTENCE();
		if (relativeKey == null)
		{
			relativeKey = getRelativeKey();
		}

		Key absoluteKey = relativeKey;
		if (owner != null && relativeKey != null)
		{
			Key ownerAbsoluteKey = owner.getPersistedAbsoluteKeyPERSISTENCE();
			if (ownerAbsoluteKey != null)
			{
				absoluteKey = Key.newInstance(ownerAbsoluteKey, relativeKey);
			}
		}

		return absoluteKey;
	}

	/**
	 * Does not compare keys; it returns true only when neither this object nor any owner up the
	 * chain has a recorded persisted owner or relative key, and false as soon as one is found.
	 */
	public boolean absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE()
	{
		boolean persistedOwnerOrRelativeKeyAreDifferent = (getPersistedOwnerPERSISTENCE() != null || getPersistedRelativeKeyPERSISTENCE() != null);

		boolean keysAreEqual;
		if (persistedOwnerOrRelativeKeyAreDifferent)
		{
			keysAreEqual = false;
		}
		else
		{
			PersistentObject owner = (PersistentObject)getOwner();
			if (owner == null)
			{
				keysAreEqual = true;
			}
			else
			{
				keysAreEqual = owner.absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE();
			}
		}

		return keysAreEqual;
	}

	public int getLockVersionPERSISTENCE()
	{
		return getPersistentState().getLockVersion();
	}

	public void setLockVersionPERSISTENCE(int lockVersion)
	{
		getPersistentState().setLockVersion(lockVersion);
	}

	/**
	 * A plain read followed by a write through the state.
	 */
	public void incrementLockVersionPERSISTENCE()
	{
		setLockVersionPERSISTENCE(getLockVersionPERSISTENCE() + 1);
	}


	public PersistentObject()
	{
		super();
	}

	public PersistentObject(PersistentObject owner)
	{
		super(owner);
	}

	/**
	 * Loads the owner from the key's owner part through Persistence.load before delegating; a key
	 * with no owner part yields a null owner.
	 */
	public PersistentObject(Key absoluteKey)
	{
		this(helpConstructorLoadObject(absoluteKey.getOwnerKey()), absoluteKey.getRelativeKey());
	}

	private static PersistentObject helpConstructorLoadObject(Key absoluteKey)
	{
		PersistentObject persistentObject = null;
		if (absoluteKey != null)
		{
			persistentObject = Persistence.load(absoluteKey);
		}

		return persistentObject;
	}

	public PersistentObject(PersistentObject owner, Key relativeKey)
	{
		super(owner, relativeKey);
	}

	/**
	 * For objects that are not new, the first previous owner is recorded once, and when the owner
	 * reference changes all dependent references are expanded first, so stored keys, which may be
	 * relative to the owner, are resolved against the old location.
	 */
	public boolean setOwner(Model owner)
	{
		PersistentObject previousOwner = (PersistentObject)getOwner();

		if (!isPersistentNew())
		{
			// Only the first move records a value, so after several moves the persisted owner is
			// still the original one.
			if (previousOwner != null && getPersistedOwnerPERSISTENCE() == null)
			{
				setPersistedOwnerPERSISTENCE(previousOwner);
			}

			if (owner != previousOwner)
			{
				getPersistentState().instantiateDependentObjectsFromPersistenceObjectReferenceMap(this, true);
			}
		}
		return super.setOwner(owner);
	}

	/**
	 * When the object is not new, relativeKey must be non-null because equals is called on it; the
	 * previous key is recorded once and references are expanded before the key changes, as in
	 * setOwner.
	 */
	public boolean setRelativeKey(Key relativeKey)
	{
		validateRelativeKey(relativeKey);

		Key previousRelativeKey = getRelativeKey();
		if (!isPersistentNew())
		{
			if (previousRelativeKey != null && getPersistedRelativeKeyPERSISTENCE() == null)
			{
				setPersistedRelativeKeyPERSISTENCE(previousRelativeKey);
			}

			if (!relativeKey.equals(previousRelativeKey))
			{
				getPersistentState().instantiateDependentObjectsFromPersistenceObjectReferenceMap(this, true);
			}
		}

		return super.setRelativeKey(relativeKey);
	}

	public void postLoad()
	{
	}

	public void postLoad(FileInfo fileInfo)
	{
	}

	protected byte[] getPersistentDataNonXml()
	{
		return null;
	}

	/**
	 * Creates the state on first access, so every delegating method works on a fresh object or a
	 * clone.
	 */
	protected PersistentState getPersistentState()
	{
		if (m_persistentState == null)
		{
			m_persistentState = new PersistentState();
		}

		return m_persistentState;
	}

	public int getPersistentStatus()
	{
		return getPersistentState().getStatus();
	}

	public boolean isPersistentNew()
	{
		// Status code 1 counts as new and 3 as modified; any other code is treated as unmodified
		// by isPersistentUnmodified.
		return (getPersistentStatus() == 1);
	}

	public boolean isPersistentModified()
	{
		boolean isModified = (getPersistentStatus() == 3);
		return isModified;
	}

	public boolean isPersistentNewOrModified()
	{
		return (isPersistentNew() || isPersistentModified());
	}

	public boolean isPersistentUnmodified()
	{
		return (!(isPersistentNewOrModified()));
	}

	/*
	 * Determines whether a property's value has been instantiated either as loaded from disk or set by the application.
	 */
	public boolean propertyIsInstantiated(String propertyName)
	{
		return getPersistentState().propertyIsInstantiated(propertyName);
	}

	protected boolean instantiateFromPersistenceObjectReferenceMap(String propertyName)
	{
		return getPersistentState().instantiateFromPersistenceObjectReferenceMap(this, propertyName);
	}

	protected boolean clearPersistenceObjectReferenceMap(String propertyName)
	{
		return getPersistentState().clearPersistenceObjectReferenceMap(propertyName);
	}

	protected void putPersistenceObjectReferenceMapNullValue(String propertyName)
	{
		getPersistentState().putPersistenceObjectReferenceMapNullValue(propertyName);
	}

	/**
	 * <p>
	 * This method stores a relative key of an object.  This can be relative to either the object's owner or the root.
	 * The key will be expanded into an objet when accessed and then become expanded.
	 * </p>
	 * @param propertyName
	 * @param persistentObjectKey
	 */
	protected void putPersistenceObjectReferenceMap(String propertyName, Key persistentObjectKey)
	{
		getPersistentState().putPersistenceObjectReferenceMap(propertyName, persistentObjectKey);
	}

	/**
	 * <p>
	 * This method stores a list of relative keys of objects.  This can be relative to either the object's owner or the root.
	 * The key will be expanded into an objet when accessed and then become expanded.
	 * </p>
	 * @param propertyName
	 * @param persistentObjectKeyList
	 */
	protected void putPersistenceObjectReferenceMap(String propertyName, List persistentObjectKeyList)
	{
		getPersistentState().putPersistenceObjectReferenceMap(propertyName, persistentObjectKeyList);
	}

	/**
	 * <p>
	 * This method stores a map of keys of objects.
	 * The keys will be expanded into objects when accessed.
	 * </p>
	 * @param propertyName
	 * @param persistentObjectKeyMap
	 */
	protected void putPersistenceObjectReferenceMap(String propertyName, Map persistentObjectKeyMap)
	{
		getPersistentState().putPersistenceObjectReferenceMap(propertyName, persistentObjectKeyMap);
	}

	public PersistentObjectFactory getFactory()
	{
		return getClassDescriptor().getPersistentObjectFactory();
	}

	public void delete()
	{
		getFactory().delete(this);
	}

	public void saveOrUpdate()
	{
		getFactory().saveOrUpdate(this);
	}

	public Collection unload(boolean clearFileInfoCache)
	{
		return getFactory().unload(this, clearFileInfoCache);
	}

	/*
	 * This is a getter interceptor override that is called by the Model class.
	 */
	protected Object getPropertyValue(String propertyName)
	{
		// Expanding first means a property stored only as a key is turned into its object on the
		// first read.
		instantiateFromPersistenceObjectReferenceMap(propertyName);
		return super.getPropertyValue(propertyName);
	}

	/*
	 * This is a setter interceptor override that is called by the Model class.
	 */
	protected boolean setPropertyValue(String propertyName, Object newValue)
	{
		boolean changed = super.setPropertyValue(propertyName, newValue);
		return changed;
	}

	/*
	 * Lets the persistent state observe the property event before it is fired.
	 */
	protected void firePropertyEvent(String propertyName, int propertyType, int eventType, Object oldValue, int oldIndex, Object oldKey, Object newValue, int newIndex, Object newKey)
	{
		// The state observes the event before super fires it to listeners.
		getPersistentState().firePropertyEvent(this, propertyName, propertyType, eventType, oldValue, oldIndex, oldKey, newValue, newIndex, newKey);
		super.firePropertyEvent(propertyName, propertyType, eventType, oldValue, oldIndex, oldKey, newValue, newIndex, newKey);
	}


	/**
	 * Expands all dependent references before copying and gives the copy no owner, so a top-level
	 * copy starts detached.
	 */
	public PersistentObject deepCopy(Key newRelativeKey)
	{
		getPersistentState().instantiateDependentObjectsFromPersistenceObjectReferenceMap(this, true);

		return deepCopy(newRelativeKey, null);
	}


	public PersistentObject deepCopy(Key newRelativeKey, Model newOwner)
	{
		PersistentObject copy = null;
		try
		{
			copy = (PersistentObject)clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new FetchRuntimeException(e);
		}

		// The clone has a fresh state, so these setters act on the copy's own bookkeeping; key is
		// set before owner.
		copy.setRelativeKey(newRelativeKey);
		copy.setOwner(newOwner);

		// Asks for every descriptor, dependent or independent, accessible or not, collection or
		// not.
		Map fieldDescriptorMap = getClassDescriptor().getFieldDescriptorMap(
			true,
			PersistenceEnums.DEPENDENDENT_AND_INDEPENDENT,
			PersistenceEnums.ACCESSIBLE_AND_NOT_ACCESSIBLE,
			PersistenceEnums.COLLECTION_AND_NOT_COLLECTION
			);

		for (Iterator i = fieldDescriptorMap.values().iterator(); i.hasNext(); )
		{
			FieldDescriptor fieldDescriptor = (FieldDescriptor)i.next();
			if (fieldDescriptor.getName().equals("relativeKey") || fieldDescriptor.getName().equals("owner"))
			{
			    continue; //skip these properties handled above
			}

			String propertyName = fieldDescriptor.getName();

			if (fieldDescriptor.getMember() == null)
			{
				//no field or setter to copy into
				continue;
			}


			// Read through the interceptor, so reference-map entries are expanded before being
			// copied.
			Object propertyValue = getPropertyValue(propertyName);
			if (propertyValue == null)
			{
				copy.setPropertyValue(propertyName, null, false);
				continue;
			}

			if (fieldDescriptor.isMapCollection())
			{
				Map myMap = (Map)propertyValue;

				// The new map is the same concrete class as the source and is attached to the copy
				// before entries are added.
				Map copyMap = (Map)ReflectionUtils.newInstance(myMap.getClass());
				copy.setPropertyValue(propertyName, copyMap, false); //new map

				//copy each key together with its corresponding value
				for (Iterator j = myMap.entrySet().iterator(); j.hasNext(); )
				{
					Map.Entry entry = (Map.Entry)j.next();
					Object myKey = entry.getKey();
					Object myValue = entry.getValue();
					// Keys follow the descriptor's map-key independence, values the field's own
					// independence.
					Object copyKey = deepCopyGetCopiedValue(myKey, fieldDescriptor, true, copy);
					Object copyValue = deepCopyGetCopiedValue(myValue, fieldDescriptor, false, copy);
					copy.putPropertyValueToMap(propertyName, copyValue, copyKey, false);
				}
			}
			else if (fieldDescriptor.isCollection())
			{
				Collection myCollection = (Collection)propertyValue;
				// Like maps, the new collection keeps the source's concrete class and is filled
				// element by element.
				Collection copyCollection = (Collection)ReflectionUtils.newInstance(myCollection.getClass());
				copy.setPropertyValue(propertyName, copyCollection, false); //new collection

				for (Iterator j = myCollection.iterator(); j.hasNext(); )
				{
					Object myValue = j.next();
					Object copyValue = deepCopyGetCopiedValue(myValue, fieldDescriptor, false, copy);
					copy.addPropertyValueToCollection(propertyName, copyValue, false);
				}
			}
			else
			{
				//setting the dependent value copies itself via the deepCopy or getPropertyDeepCopy method
				Object copyValue = deepCopyGetCopiedValue(propertyValue, fieldDescriptor, false, copy);
				copy.setPropertyValue(propertyName, copyValue, false);
			}
		}

		return copy;
	}

	/**
	 * Decides in order: null stays null; independent or known-immutable values are shared; an
	 * exact java.util.Date is cloned; a PersistentObject is deep copied with its own relative key
	 * under copiedValueOwner; otherwise the owner's getPropertyDeepCopy or getPropertyKeyDeepCopy
	 * is tried, then the value's no-argument deepCopy, and failing both an exception is thrown.
	 * Example: a Date subclass fails the equals test and goes to the reflective lookup.
	 */
	private Object deepCopyGetCopiedValue(Object myValue, FieldDescriptor fieldDescriptor, boolean isMapKey, Model copiedValueOwner)
	{
		boolean independent = fieldDescriptor.isIndependent();
		if (isMapKey)
		{
			independent = fieldDescriptor.isMapKeyIndependent();
		}

		Object copyValue = null;

		if (myValue == null)
		{
			copyValue = null;
		}
		else if (independent)
		{
			//independent values are shared, not copied
			copyValue = myValue;
		}
		else if (Classes.isKnownImmutableClass(myValue.getClass()))
		{
			copyValue = myValue;
		}
		else if (myValue.getClass().equals(Date.class))
		{
			copyValue = ((Date)myValue).clone();
		}
		else if (myValue instanceof PersistentObject)
		{
			Key relativeKey = ((Model)myValue).getRelativeKey();
			copyValue = ((PersistentObject)myValue).deepCopy(relativeKey, copiedValueOwner);
		}
		else
		{
			String ownerMethodName = "getPropertyDeepCopy";
			if (isMapKey)
			{
				ownerMethodName = "getPropertyKeyDeepCopy";
			}

			Class[] types = {String.class, Object.class};
			// Looked up on the copy's class with (String, Object) parameters, since the copy is
			// passed as copiedValueOwner.
			Method deepCopyByOwnerMethod = ReflectionUtils.getMethod(copiedValueOwner.getClass(), ownerMethodName, types, true);
			if (deepCopyByOwnerMethod != null)
			{
				Object[] args = {fieldDescriptor.getName(), myValue};
				copyValue = ReflectionUtils.invokeMethod(deepCopyByOwnerMethod, copiedValueOwner, args);
			}
			else
			{
				Method deepCopyMethod = ReflectionUtils.getMethod(myValue.getClass(), "deepCopy", null, true);
				if (deepCopyMethod != null)
				{
					copyValue = ReflectionUtils.invokeMethod(deepCopyMethod, myValue, null);
				}
				else
				{
					String msg = "" +
						"Dependent objects that are not primitive wrappers, Strings, Dates, or Persistent Objects must have a deepCopy mechanism provided by either the owner or the property to be copied. " +
						"Please add one of the following methods: " +
						"<owner>.getPropertyDeepCopy(String propertyName, Object propertyValue), " +
						"<owner>.getPropertyKeyDeepCopy(String propertyName, Object propertyValue), " +
						"<object>.deepCopy()" +
						"";
					throw new FetchRuntimeException(msg);
				}
			}
		}
		return copyValue;
	}
}
