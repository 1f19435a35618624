/*
 * Serves as the per-class entry point, obtained from a ClassDescriptor, that routes load, unload,
 * delete, saveOrUpdate and file-info requests to a PersistenceManager. Every manager lookup ends
 * in the no-argument resolver, which caches one manager per factory: a class with an owner class
 * takes its owner's factory manager, resolved recursively, and a root class takes
 * FileSystemPersistenceManager.getCurrent(). The static buildAbsoluteKey helpers join an owner's
 * absolute key with a relative key.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.informant.Informant;

import java.util.Collection;

public class PersistentObjectFactory
{
	private ClassDescriptor m_classDescriptor;
	/**
	 * Set on the first lookup and never cleared here, so later changes to the current file-system
	 * manager are not seen.
	 */
	private PersistenceManager m_persistenceManager;

	/**
	 * use this method
	 */
	public static PersistentObjectFactory getFactory(Class persistentClass)
	{
		return ClassDescriptor.getDescriptor(persistentClass).getPersistentObjectFactory();
	}

	/**
	 * this class should only be instantiated by the ClassDescriptor
	 */
	static PersistentObjectFactory newInstance(ClassDescriptor persistentObjectClassDescriptor)
	{
		return new PersistentObjectFactory(persistentObjectClassDescriptor);
	}

	/**
	 * A null owner still builds a key, with a null owner part.
	 */
	public static Key buildAbsoluteKey(PersistentObject owner, Key relativeKey)
	{
		if (owner == null)
		{
			return buildAbsoluteKey((Key)null, relativeKey);
		}
		else
		{
			return buildAbsoluteKey(owner.getAbsoluteKey(), relativeKey);
		}
	}

	public static Key buildAbsoluteKey(Key ownerAbsoluteKey, Key relativeKey)
	{
		return Key.newInstance(ownerAbsoluteKey, relativeKey);
	}


	private PersistentObjectFactory(ClassDescriptor persistentObjectClassDescriptor)
	{
		super();

		m_classDescriptor = persistentObjectClassDescriptor;
	}

	public Class getPersistentObjectClass()
	{
		return getClassDescriptor().getDescribedClass();
	}

	public ClassDescriptor getClassDescriptor()
	{
		return m_classDescriptor;
	}

	/**
	 * Uses the current owner, not any recorded persisted owner, to form the owner key.
	 */
	private PersistenceManager getPersistenceManager(PersistentObject object)
	{
		Key relativeKey = object.getRelativeKey();

		Key ownerAbsoluteKey = null;
		if (object.getOwner() != null)
		{
			ownerAbsoluteKey = object.getOwner().getAbsoluteKey();
		}

		return getPersistenceManager(ownerAbsoluteKey, relativeKey);
	}

	private PersistenceManager getPersistenceManager(Key absoluteKey)
	{
		return getPersistenceManager();
	}

	private PersistenceManager getPersistenceManager(PersistentObject owner, Key relativeKey)
	{
		return getPersistenceManager();
	}

	private PersistenceManager getPersistenceManager(Key ownerAbsoluteKey, Key relativeKey)
	{
		return getPersistenceManager();
	}

	/**
	 * Example: class B whose owner class is root class A gets A's factory manager, which is the
	 * current file-system manager captured when A's factory first resolved it.
	 */
	private PersistenceManager getPersistenceManager()
	{
		if (m_persistenceManager == null)
		{
			Class ownerClass = getClassDescriptor().getOwnerClass();
			if (ownerClass != null)
			{
				PersistentObjectFactory ownerFactory = getFactory(ownerClass);
				m_persistenceManager = ownerFactory.getPersistenceManager();
			}
			else
			{
				m_persistenceManager = FileSystemPersistenceManager.getCurrent();
			}
		}

		return m_persistenceManager;
	}

	public PersistentObject load(Key absoluteKey)
	{
		PersistenceManager persistenceManager = getPersistenceManager(absoluteKey);
		PersistentObject persistentObject = persistenceManager.load(this, absoluteKey);
		return persistentObject;
	}

	public PersistentObject load(PersistentObject owner, Key relativeKey)
	{
		PersistenceManager persistenceManager = getPersistenceManager(owner, relativeKey);
		PersistentObject persistentObject = persistenceManager.load(this, owner, relativeKey);
		return persistentObject;
	}

	public PersistentObject load(Key ownerAbsoluteKey, Key relativeKey)
	{
		PersistenceManager persistenceManager = getPersistenceManager(ownerAbsoluteKey, relativeKey);
		PersistentObject persistentObject = persistenceManager.load(this, ownerAbsoluteKey, relativeKey);
		return persistentObject;
	}

	public Collection unload(Key absoluteKey, boolean clearFileInfoCache)
	{
		PersistenceManager persistenceManager = getPersistenceManager(absoluteKey);
		Collection persistentObjects = persistenceManager.unload(this, absoluteKey, clearFileInfoCache);
		return persistentObjects;
	}


	public Collection unload(PersistentObject persistentObject, boolean clearFileInfoCache)
	{
		return getPersistenceManager(persistentObject).unload(persistentObject, clearFileInfoCache);
	}

	/**
	 * @todo write unload() method
	 */
	public Collection unload(Collection persistentObjects, boolean clearFileInfoCache)
	{
		Informant.notYetImplemented();
		return null;
	}

	public void delete(PersistentObject object)
	{
		getPersistenceManager(object).delete(object);
	}

	public void saveOrUpdate(PersistentObject object)
	{
		getPersistenceManager(object).saveOrUpdate(object);
	}

	public FileInfo getFileInfo(Key absoluteKey)
	{
		FileInfo fileInfo = null;
		PersistenceManager persistenceManager = getPersistenceManager(absoluteKey);
		// Only a file-system manager can supply file info; any other manager yields null.
		if (persistenceManager instanceof FileSystemPersistenceManager)
		{
			fileInfo = ((FileSystemPersistenceManager)persistenceManager).getFileInfo(absoluteKey);
		}
		return fileInfo;
	}
}
