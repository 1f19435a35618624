package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

public class Persistence
{
  private static final Logger s_logger = Logger.getLogger(Persistence.class);

  /**
   * These are captured once at class load from whatever manager is current then; a manager
   * switched later is not reflected.
   */
  private static final ReadWriteLock s_readWriteLock = FileSystemPersistenceManager.getCurrent().getReadWriteLock();
  private static final Lock s_readLock = FileSystemPersistenceManager.getCurrent().getReadLock();
  private static final Lock s_writeLock = FileSystemPersistenceManager.getCurrent().getWriteLock();

  private Persistence()
  {
    // No need to instantiate.
  }

  /**
   * Returns the persistence read/write lock.
   * @return the lock.
   */
  public static ReadWriteLock getReadWriteLock()
  {
    return s_readWriteLock;
  }

  /**
   * Returns the persistence read lock.
   * @return the read lock.
   */
  public static Lock getReadLock()
  {
    return s_readLock;
  }

  /**
   * Returns the persistence write lock.
   * @return the write lock.
   */
  public static Lock getWriteLock()
  {
    return s_writeLock;
  }

  /**
   * Returns the PersistentObjectFactory for the specified class.
   */
  public static PersistentObjectFactory getFactory(Class aClass)
  {
    // Factories are looked up per class through its descriptor.
    return ClassDescriptor.getDescriptor(aClass).getPersistentObjectFactory();
  }

  /**
   * Returns the PersistentObjectFactory for the specified key.
   */
  public static PersistentObjectFactory getFactory(Key key)
  {
    // The key's object class picks the factory.
    return getFactory(key.getObjectClass());
  }

  /**
   * Loads the PersistentObject corresponding to the specified absolute key.
   * @param absoluteKey the absolute key.
   * @return the loaded PersistentObject.
   * @see com.eldatra.common.data.mvc.Key#getAbsoluteKey()
   */
  public static PersistentObject load(Key absoluteKey)
  {
    return getFactory(absoluteKey).load(absoluteKey);
  }

  /**
   * Loads the PersistentObject corresponding to the specified owner object and relative key.
   * @param relativeKey the relative key.
   * @return the loaded PersistnetObject.
   * @see com.eldatra.common.data.mvc.Key#getRelativeKey()
   */
  public static PersistentObject load(PersistentObject owner, Key relativeKey)
  {
    // The factory comes from the relative key's class, not the owner's.
    return getFactory(relativeKey).load(owner, relativeKey);
  }

  /**
   * Loads the PersistentObject corresponding to the specified owner absolute key and relative key.
   * @param relativeKey the relative key.
   * @return the loaded PersistnetObject.
   * @see com.eldatra.common.data.mvc.Key#getRelativeKey()
   */
  public static PersistentObject load(Key ownerAbsoluteKey, Key relativeKey)
  {
    return getFactory(relativeKey).load(ownerAbsoluteKey, relativeKey);
  }

  /**
   * Unloads the PersistentObject corresponding to the specified absolute key.
   * @param absoluteKey the absolute key.
   * @param clearFileInfoCache whether or not to clear the filesystem hashtable, a map from virtual
   * path to FileInfo.
   * @return the collection of removed PersistentObject.
   */
  public static Collection unload(Key absoluteKey, boolean clearFileInfoCache)
  {
    return getFactory(absoluteKey).unload(absoluteKey, clearFileInfoCache);
  }

  /**
   * Unloads the PersistentObject from Persistence.
   * @param object the PersistentObject.
   * @param clearFileInfoCache whether or not to clear the filesystem hashtable, a map from virtual
   * path to FileInfo.
   * @return the collection of removed PersistentObject.
   */
  public static Collection unload(PersistentObject object, boolean clearFileInfoCache)
  {
    return object.unload(clearFileInfoCache);
  }

  /**
   * Unloads the PersistentObject from Persistence.
   * @param persistentObjectsOrKeys the collection of PersistentObject and/or Key.  Each Key
   * corresponds to a particular persistent object's (absolute) Key.
   * @param clearFileInfoCache whether or not to clear the filesystem hashtable, a map from virtual
   * path to FileInfo.
   * @return the collection of removed PersistentObject.
   */
  public static Collection unload(Collection persistentObjectsOrKeys, boolean clearFileInfoCache)
  {
    Collection objectsUnloaded = new HashSet();
    // An empty collection returns an empty set without taking the write lock.
    if (!persistentObjectsOrKeys.isEmpty())
    {
      FileSystemPersistenceManager currentFileSystemPersistenceManager = FileSystemPersistenceManager.getCurrent();

      Lock lock = getWriteLock();
      // The whole batch runs under the write lock, so readers never see a partly unloaded batch.
      lock.lock();
      try
      {
        Collection persistentObjects = new ArrayList();
        // Keys are grouped per factory so each factory is called once with all its keys.
        Map factoryToKeysMap = new HashMap();
        for (Object persistentObjectOrKey : persistentObjectsOrKeys)
        {
          if (persistentObjectOrKey instanceof Key)
          {
            Key absoluteKey = (Key)persistentObjectOrKey;
            PersistentObjectFactory factory = getFactory(absoluteKey);
            Collection absoluteKeys = (Collection)factoryToKeysMap.get(factory);
            if (absoluteKeys == null)
            {
              absoluteKeys = new ArrayList();
              factoryToKeysMap.put(factory, absoluteKeys);
            }
            absoluteKeys.add(absoluteKey);
          }
          else
          {
            // Anything that is not a Key is treated as a persistent object.
            persistentObjects.add(persistentObjectOrKey);
          }
        }

        // Objects go first, then keys by factory; results are gathered into a set, so an object
        // reached both ways is counted once.
        objectsUnloaded.addAll(currentFileSystemPersistenceManager.unload(persistentObjects, clearFileInfoCache));
        for (Object mapEntry : factoryToKeysMap.entrySet())
        {
          Map.Entry entry = (Map.Entry)mapEntry;
          PersistentObjectFactory factory = (PersistentObjectFactory)entry.getKey();
          Collection absoluteKeys = (Collection)entry.getValue();
          objectsUnloaded.addAll(currentFileSystemPersistenceManager.unload(factory, absoluteKeys, clearFileInfoCache));
        }
      }
      finally
      {
        // Released in finally so a failing unload cannot leave the write lock held.
        lock.unlock();
      }
    }
    return objectsUnloaded;
  }

  /**
   * Unloads all instances of the specified persistent classes.
   * @param persistentClasses collection of persistent classes.
   * @param clearFileInfoCache whether or not to clear the filesystem hashtable, a map from virtual path to FileInfo.
   * @return the collection of removed PersistentObject.
   */
  public static Collection unloadInstances(Collection persistentClasses, boolean clearFileInfoCache)
  {
    return FileSystemPersistenceManager.getCurrent().unloadInstances(persistentClasses, clearFileInfoCache);
  }

  /**
   * Clears the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths
   * to FileInfo objects, map where virtual file paths may be added from constructors.
   */
  public static void clearFileInfoCache()
  {
    FileSystemPersistenceManager.getCurrent().clearFileInfoCache();
  }

  /**
   * Clears the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths
   * to FileInfo objects, map where virtual file paths may be added from constructors.
   * <p>
   * Do not be misled, the map is indexed off of actual paths, not their normalized counterpart.
   * </p>
   * @param virtualFilePath the virtual file path corresponding to FileInfoCache entry to remove.
   */
  public static void clearFileInfoCache(String virtualFilePath)
  {
    FileSystemPersistenceManager.getCurrent().clearFileInfoCache(virtualFilePath);
  }

  /**
   * Delete the persistent object from persistent storage.
   * @param object the persistent object to be deleted from storage.
   */
  public static void delete(PersistentObject object)
  {
    object.delete();
  }

  /**
   * Save the persistent object to persistent storage.
   * @param object the persistent object used as template for saving to storage.
   */
  public static void saveOrUpdate(PersistentObject object)
  {
    object.saveOrUpdate();
  }

  /**
   * Returns whether or not the specified key corresponds to an object that's currently instantiated.
   * @param absoluteKey the key.
   * @return true if an object corresponding to the key is currently instantiated; false otherwise.
   */
  public static boolean isInCache(Key absoluteKey)
  {
    PersistentObjectFactory factory = getFactory(absoluteKey);
    // Only reports current instantiation and does not load the object.
    return FileSystemPersistenceManager.getCurrent().isInCache(factory, absoluteKey);
  }
}
