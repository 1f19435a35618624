package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;

import java.util.Collection;

/**
 * <p>The PersistenceManager interface provides support for the creation, storage, loading,
 * unloading and deletion of persistent objects.</p>
 * <p>Note that because it is possible to store complex objects (such as <tt>java.util.Vector</tt>
 * or <tt>java.lang.String</tt> in persistent storage, there is a distinction made between
 * persistentation tool specific types and native types.  For instance, the <tt>java.util.Vector</tt>
 * object must be converted to the persistence mechanism's equivalent object (for instance, in the
 * case of a File-Based persistence manager, the Vector must be converted to files).</p>
 */

public interface PersistenceManager
{
  //--------------------------------------------------------------------------------------------------------------------------
  // Mount-Point Management Methods
  //--------------------------------------------------------------------------------------------------------------------------

  /**
   * Add the specified mount point.
   * @param mountPoint the mount point to add.
   */
  void addMountPoint(MountPoint mountPoint);

  /**
   * Remove the mount point having the specified name.
   * @param name the mount point name.
   */
  MountPoint removeMountPoint(String name);

  /**
   * Returns the mount point having the specified name.
   * @param name the mount point name.
   */
  MountPoint getMountPoint(String name);

  /**
   * Returns the collection of mount points.
   * @return Collection of mount points.
   * @see com.eldatra.common.persistence2.MountPoint
   */
  Collection getMountPoints();

  /**
   * Factory method for instantiating PersistentObjects from a key or virtual path.
   * @param key the key.
   * @param fileInfo the FileInfo corresponding to the required persistent object class.  If equal to null, it will be obtained using the Key.  Note that it is much more efficient to provide the FileInfo (if known).
   * @param buffer the byte buffer to process.  If equal to null, it will be loaded as some point (depending on type of persistent object).  Note that it is much more efficient to provide the buffer (if known).
   * @return a new PersistentObject.
   */
  PersistentObject newPersistentObjectInstance(Key key, FileInfo fileInfo, byte[] buffer);

  //--------------------------------------------------------------------------------------------------------------------------
  // Loading and Unloading Methods
  //--------------------------------------------------------------------------------------------------------------------------

  /**
   * Load a persistent object from storage if not loaded.
   * @param factory the factory.
   * @param absoluteKey absolute key of the object to load from storage.
   * @return the loaded (if not already) persistent object.
   */
  PersistentObject load(PersistentObjectFactory factory, Key absoluteKey);

  /**
   * Load a persistent object from storage if not loaded.
   * @param factory the factory.
   * @param owner the owner of the object.
   * @param relativeKey relative key of the object to load from storage.
   * @return the loaded (if not already) persistent object.
   */
  PersistentObject load(PersistentObjectFactory factory, PersistentObject owner, Key relativeKey);

  /**
   * Load a persistent object from storage if not loaded.
   * @param factory the factory.
   * @param ownerAbsoluteKey the absolute key of the owner of the object.
   * @param relativeKey relative key of the object to load from storage.
   * @return the loaded (if not already) persistent object.
   */
  PersistentObject load(PersistentObjectFactory factory, Key ownerAbsoluteKey, Key relativeKey);

  /**
   * Unloads the object associated with the specified key (or subkey).
   * @param factory the factory.
   * @param key the (sub)key of the object to unload.
   * @param clearFileInfoCache whether or not to clear the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths to FileInfo objects, map where virtual file paths may be added from constructors.
   * @return Collection of PersistentObjects that have been unloaded.
   */
  Collection unload(PersistentObjectFactory factory, Key key, boolean clearFileInfoCache);

  /**
   * Unload object and its subobjects, if any. Recursive function.
   * @param object - the persistent object whose subobjects are to be unloaded.
   * @param clearFileInfoCache whether or not to clear the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths to FileInfo objects, map where virtual file paths may be added from constructors.
   * @return Collection of PersistentObjects that have been unloaded.
   */
  Collection unload(PersistentObject object, boolean clearFileInfoCache);

  /**
   * Unload the collection of persistent objects.  Note that the collection elements may either
   * be PersistentObject (providing the object is currently instantiated) or Key (corresponding
   * to an absolute key).
   * @param persistentObjectsOrKeys collection of PersistentObject and/or Key.  Each Key
   * corresponds to a particular persistent object's (absolute) Key.
   * @param clearFileInfoCache whether or not to clear the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths to FileInfo objects, map where virtual file paths may be added from constructors.
   */
  Collection unload(Collection persistentObjectsOrKeys, boolean clearFileInfoCache);

  /**
   * Unloads all instances of the specified persistent classes.
   * @param persistentClasses collection of persistent classes.
   * @param clearFileInfoCache whether or not to clear the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths to FileInfo objects, map where virtual file paths may be added from constructors.
   */
  Collection unloadInstances(Collection persistentClasses, boolean clearFileInfoCache);

  /**
   * Clears the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths
   * to FileInfo objects, map where virtual file paths may be added from constructors.
   */
  void clearFileInfoCache();

  /**
   * Clears the persistent manager's FileInfo map, a mapping from (normalized) virtual file paths
   * to FileInfo objects, map where virtual file paths may be added from constructors.
   * <p>
   * Do not be misled, the map is indexed off of actual paths, not their normalized counterpart.
   * </p>
   * @param virtualFilePath the virtual file path corresponding to FileInfoCache entry to remove.
   */
  void clearFileInfoCache(String virtualFilePath);

  //--------------------------------------------------------------------------------------------------------------------------
  // Saving and Deletion Methods
  //--------------------------------------------------------------------------------------------------------------------------

  /**
   * Delete the persistent object from persistent storage.
   * @param persistentObject the persistent object to be deleted from storage.
   */
  void delete(PersistentObject persistentObject);

  /**
   * Delete the collection of persistent objects from persistent storage.
   * @param persistentObjects the collection of persistent objects to be deleted from storage.
   */
  void delete(Collection persistentObjects);

  /**
   * Save the persistent object to persistent storage.
   * @param persistentObject the persistent object to save.
   */
  void saveOrUpdate(PersistentObject persistentObject);

  /**
   * Save the collection of persistent objects to persistent storage.
   * @param persistentObjects the collection of persistent objects to save.
   */
  void saveOrUpdate(Collection persistentObjects);
}
