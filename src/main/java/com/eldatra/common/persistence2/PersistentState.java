/*
 * Holds the persistence bookkeeping for one PersistentObject: its status, lock version, the key
 * and owner it had when last persisted, a map of properties that are not instantiated, and the
 * dependent objects removed from it. Property values move between the live fields and that map as
 * keys. Dependent references are stored as relative keys and rebuilt against the owner's absolute
 * key, independent ones as absolute keys, and both are loaded back through Persistence.load. A
 * depth-first traversal, driven by a ReferencedObjectVisitor and a small flag configuration, walks
 * the fields named by each object's ClassDescriptor; it serves collecting dependents or removed
 * dependents, clearing removed lists and uninstantiating references. All instances share one lock
 * pair from Persistence, and several write-locked methods call other write-locked methods, so that
 * lock must allow reentrant acquisition.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence2.PersistenceEnums.*;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.PredicateUtils;
import org.apache.log4j.Logger;

import static com.eldatra.common.persistence2.PersistenceEnums.*;

public class PersistentState
{
   /**
    * Status codes kept in m_status. A new instance starts at STATUS_NEW, and firePropertyEvent
    * only moves STATUS_UNMODIFIED to STATUS_MODIFIED.
    * allNonAccessibleDependentObjectsAreUnmodified treats anything but STATUS_UNMODIFIED,
    * including STATUS_NEW, as a change.
    */
   public static final int                               STATUS_UNKNOWN                    = 0;
   public static final int                               STATUS_NEW                        = 1;
   public static final int                               STATUS_UNMODIFIED                 = 2;
   public static final int                               STATUS_MODIFIED                   = 3;

   private static final Logger                           s_logger                          = Logger.getLogger(PersistentState.class);
   /**
    * Static, so one lock pair guards every PersistentState at once: holding the write lock here
    * blocks readers of all instances. propertyIsInstantiated takes the read lock while callers
    * such as rebuildObjectReferenceMap hold the write lock, so the lock must also let the write
    * holder acquire the read lock.
    */
   private static final ReadWriteLock                    s_readWriteLock                   = Persistence.getReadWriteLock();
   private static final Lock                             s_readLock                        = Persistence.getReadLock();
   private static final Lock                             s_writeLock                       = Persistence.getWriteLock();

   /**
    * Starts as STATUS_NEW; it changes only through setStatus and the UNMODIFIED to MODIFIED step
    * in firePropertyEvent.
    */
   private int                                           m_status                          = STATUS_NEW;

   /**
    * Kept and returned as given; no method in this class bases a decision on it.
    */
   private int                                           m_lockVersion                     = 0;

   // Maps property names to ObjectReferenceS for the properties
   // that are not (yet) instantiated.
   private ObjectReferenceMap                            m_objectReferenceMap;

   // Dependent PersistentObjectS that have been removed from their
   // owners (the list is created lazily).
   private List                                          m_removedDependentObjects;

   // the relative key when last persisted
   private Key                                           m_persistedRelativeKey            = null;

   // the owner of this instance when last persisted
   private PersistentObject                              m_persistedOwner                  = null;

   /**
    * Private accessors over the shared static locks; every locking method in this class obtains
    * its lock through getReadLock or getWriteLock.
    */
   private static ReadWriteLock getReadWriteLock()
   {
      return s_readWriteLock;
   }

   private static Lock getReadLock()
   {
      return s_readLock;
   }

   private static Lock getWriteLock()
   {
      return s_writeLock;
   }

   /**
    * Turns a stored key back into the object it names. For a dependent property the stored key is
    * relative, so it is first joined to the owner's current absolute key; an independent key is
    * already absolute and goes straight to Persistence.load. The field descriptor is dereferenced
    * without a check, so it must exist.
    */
   private static PersistentObject buildPropertyFromPersistentData(PersistentObject object,
                                                                   String property,
                                                                   Key propertyValueKey)
   {
      PersistentObject propertyValue = null;
      ClassDescriptor classDescriptor = object.getClassDescriptor();
      FieldDescriptor fieldDescriptor = classDescriptor.getFieldDescriptor(property,
                                                                           true);
      if (fieldDescriptor.isDependent())
      {
         // For example, an owner with absolute key A and a stored relative key R load the object
         // under Key.newInstance(A, R), so the child follows the owner's key at load time rather
         // than the key the owner had when the entry was stored.
         propertyValueKey = Key.newInstance(object.getAbsoluteKey(),
                                            propertyValueKey);
      }
      propertyValue = Persistence.load(propertyValueKey);
      return propertyValue;
   }

   /**
    * Inverse of buildPropertyFromPersistentData: a dependent value is stored by its relative key
    * and an independent one by its absolute key, so loading with the same property repeats the
    * matching lookup. The value must not be null, since a key is read from it.
    */
   private static Key buildPersistentDataFromProperty(PersistentObject object,
                                                               String property,
                                                               PersistentObject propertyValue)
   {
      Key persistentData = null;
      ClassDescriptor classDescriptor = object.getClassDescriptor();
      FieldDescriptor fieldDescriptor = classDescriptor.getFieldDescriptor(property,
                                                                           true);
      if (fieldDescriptor.isDependent())
      {
         persistentData = propertyValue.getRelativeKey();
      }
      else
      {
         persistentData = propertyValue.getAbsoluteKey();
      }
      return persistentData;
   }

   /**
    * The reference map is created eagerly, so getObjectReferenceMap is non-null until
    * setObjectReferenceMap replaces it. The removed list stays null until first requested.
    */
   public PersistentState()
   {
      m_removedDependentObjects = null;
      m_objectReferenceMap = new ObjectReferenceMap();
   }

   public int getStatus()
   {
      return m_status;
   }

   public void setStatus(int status)
   {
      m_status = status;
   }

   public int getLockVersion()
   {
      return m_lockVersion;
   }

   public void setLockVersion(int lockVersion)
   {
      m_lockVersion = lockVersion;
   }

   /**
    * Set by callers when the object is persisted; this class only stores and returns it.
    */
   public Key getPersistedRelativeKey()
   {
      return m_persistedRelativeKey;
   }

   public void setPersistedRelativeKey(Key relativeKey)
   {
      m_persistedRelativeKey = relativeKey;
   }

   /**
    * Like the persisted relative key, this value is only stored and returned here.
    */
   public PersistentObject getPersistedOwner()
   {
      return m_persistedOwner;
   }

   public void setPersistedOwner(PersistentObject owner)
   {
      m_persistedOwner = owner;
   }

   /**
    * Creates the list on first request, so even a read-only caller leaves an empty list behind.
    * The field itself is returned, not a copy, and additions made through it after this method
    * returns happen outside the lock.
    */
   public List getRemovedDependentObjects()
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         if (m_removedDependentObjects == null)
         {
            //created lazily
            m_removedDependentObjects = new ArrayList(1);
         }
         return m_removedDependentObjects;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Unlike getRemovedDependentObjects this never creates the list, so a null list and an empty
    * one both give false.
    */
   public boolean hasRemovedDependentObjects()
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         return m_removedDependentObjects != null && !m_removedDependentObjects.isEmpty();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Drops the list rather than emptying it, so a list handed out earlier keeps its elements and
    * the next request starts a new one. The clearing visitor in getRemovedDependentObjects calls
    * this for each owner it finishes.
    */
   private void clearRemovedDependentObjects()
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         m_removedDependentObjects = null;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Ignores null and anything that is not a PersistentObject. The inner
    * getRemovedDependentObjects call takes the write lock a second time.
    */
   protected void addObjectToRemovedDependentList(Object object)
   {
      if (object instanceof PersistentObject)
      {
         Lock lock = PersistentState.getWriteLock();
         lock.lock();
         try
         {
            getRemovedDependentObjects().add(object);
         }
         finally
         {
            lock.unlock();
         }
      }
   }

   /**
    * Called for each change to a property of object. It marks this state modified and, when the
    * property holds dependent objects, records the previous value as removed; for maps with
    * dependent keys it also records the previous key. Only eventType, prevValue and prevKey are
    * used; the other event details are accepted but not read.
    */
   protected void firePropertyEvent(PersistentObject object,
                                    String property,
                                    int type,
                                    int eventType,
                                    Object prevValue,
                                    int prevIndex,
                                    Object prevKey,
                                    Object value,
                                    int index,
                                    Object key)
   {
      // STATUS_NEW stays new and STATUS_MODIFIED stays modified; only an unmodified state changes.
      if (PersistentState.this.getStatus() == PersistentState.STATUS_UNMODIFIED)
      {
         PersistentState.this.setStatus(PersistentState.STATUS_MODIFIED);
      }

      ClassDescriptor classDescriptor = object.getClassDescriptor();
      FieldDescriptor fieldDescriptor = classDescriptor.getFieldDescriptor(property,
                                                                           true);
      // Every property that fires events needs a descriptor; a missing one is reported as a
      // FetchRuntimeException naming the class and the property.
      if (fieldDescriptor == null)
      {
         String msg = ("Class '" + object.getClass() + "' does not have FieldDescriptor for '" + property + "'.");
         throw new FetchRuntimeException(msg);
      }

      // A dependent object taken out of its owner is kept on the removed list, so
      // getRemovedDependentObjects(Object, ...) can still report it after the field no longer
      // holds it.
      if (fieldDescriptor.isDependent())
      {
         firePropertyEventAddObjectToRemovedDependentList(eventType,
                                                          prevValue);
      }
      // Map keys have their own dependency flag, so a dependent key dropped from a map is recorded
      // from prevKey even when the map values are independent.
      if (fieldDescriptor.isMapCollection() && fieldDescriptor.isMapKeyDependent())
      {
         firePropertyEventAddObjectToRemovedDependentList(eventType,
                                                          prevKey);
      }
   }

   /**
    * ADD, ADD_ALL, CHANGE and MOVE (a move within a list) record nothing; CLEAR and REMOVE_ALL pass
    * a Collection whose elements are all recorded; REMOVE and REPLACE pass one object; any other
    * type throws.
    */
   private void firePropertyEventAddObjectToRemovedDependentList(int eventType,
                                                                 Object removedDependentObject)
   {
      switch (eventType)
      {
      case PropertyEvent.ADD:
      case PropertyEvent.ADD_ALL:
      case PropertyEvent.CHANGE:
      case PropertyEvent.MOVE:
         break;
      case PropertyEvent.CLEAR:
      case PropertyEvent.REMOVE_ALL:
         // For CLEAR and REMOVE_ALL the previous value has to be a Collection, or the cast fails.
         Iterator i = ((Collection)removedDependentObject).iterator();
         while (i.hasNext())
         {            
            addObjectToRemovedDependentList(i.next());            
         }
         break;
      case PropertyEvent.REMOVE:
         // Single removed object; a null or non-persistent previous value is dropped by
         // addObjectToRemovedDependentList.
         addObjectToRemovedDependentList(removedDependentObject);
         break;
      case PropertyEvent.REPLACE:
         addObjectToRemovedDependentList(removedDependentObject);
         break;
      default:
         throw new FetchRuntimeException("Unknown eventType: '" + eventType + "'");
      }
   }

   /**
    * A property name present in this map means the property is not instantiated: its field does
    * not hold the value, and the entry holds the keys to load it from.
    */
   public ObjectReferenceMap getObjectReferenceMap()
   {
      return m_objectReferenceMap;
   }

   /**
    * Installs a map, for example one built by rebuildObjectReferenceMap. With null,
    * hasObjectReferenceMap turns false.
    */
   void setObjectReferenceMap(ObjectReferenceMap objectReferenceMap)
   {
      m_objectReferenceMap = objectReferenceMap;
   }

   public boolean hasObjectReferenceMap()
   {
      return m_objectReferenceMap != null;
   }

   /**
    * True exactly when no reference entry exists for the name. For example, after
    * uninstantiateReferences stores an entry for a field this turns false, and
    * instantiateFromPersistenceObjectReferenceMap or clearPersistenceObjectReferenceMap make it
    * true again.
    */
   public boolean propertyIsInstantiated(String property)
   {
      Lock lock = PersistentState.getReadLock();
      lock.lock();
      try
      {
         return !getObjectReferenceMap().containsKey(property);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Read under the shared read lock; returns the entry the put methods below stored under that
    * property name.
    */
   public Object getObjectReference(String property)
   {
      Lock lock = PersistentState.getReadLock();
      lock.lock();
      try
      {
         ObjectReference objectReference = getObjectReferenceMap().get(property);
         return objectReference;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Builds, without installing, a reference map that also covers the current field values. It
    * starts from the existing entries and adds one for each accessible, non-transient property
    * that is still instantiated, encoding that value as keys. The object's fields are left as they
    * are; to put the result in effect, a caller must pass it to setObjectReferenceMap.
    */
   ObjectReferenceMap rebuildObjectReferenceMap(PersistentObject object)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         // Seeded from the current map. Properties that are not instantiated are skipped below, so
         // their entries come only from this seed.
         ObjectReferenceMap objectReferenceMap = new ObjectReferenceMap(getObjectReferenceMap());
         ClassDescriptor classDescriptor = object.getClassDescriptor();
         Map fieldDescriptorsAccessible = classDescriptor.getFieldDescriptorsAccessible(true);
         Iterator i = fieldDescriptorsAccessible.values().iterator();
         while (i.hasNext())
         {
            FieldDescriptor fieldDescriptor = (FieldDescriptor)i.next();
            // Transient properties get no entry.
            if (!fieldDescriptor.isTransient())
            {
               String property = fieldDescriptor.getName();
               // Takes the read lock while this method holds the write lock.
               if (propertyIsInstantiated(property))
               {
                  // The value is read through the property's get method, called with no arguments.
                  Object fieldValue = ReflectionUtils.invokeMethod(fieldDescriptor.getGetMethod(),
                                                                   object,
                                                                   null);
                  putObjectIntoObjectReferenceMap(objectReferenceMap,
                                                  object,
                                                  fieldDescriptor,
                                                  fieldValue);
               }
            }
         }
         return objectReferenceMap;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Encodes a live field value into one reference entry shaped by the field kind. Null becomes an
    * empty reference, a single object becomes its key, a Collection becomes a list of keys, and a
    * map becomes a map whose persistent keys and values are replaced by keys. It writes into the
    * map it is given, which need not be this state's own; uninstantiateReferences passes the
    * owner's map.
    */
   private void putObjectIntoObjectReferenceMap(ObjectReferenceMap objectReferenceMap,
                                               PersistentObject object,
                                               FieldDescriptor fieldDescriptor,
                                               Object propertyValueOrValues)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         String propertyName = fieldDescriptor.getName();
         if (propertyValueOrValues == null)
         {
            putPersistenceObjectReferenceMapNullValue(objectReferenceMap,
                                                      propertyName);
         }
         else if (!fieldDescriptor.isCollection())
         {
            // A non-collection field must hold a PersistentObject, or the cast fails.
            PersistentObject propertyValue = (PersistentObject)propertyValueOrValues;
            Key persistentData = PersistentState
                     .buildPersistentDataFromProperty(object,
                                                      propertyName,
                                                      propertyValue);
            putPersistenceObjectReferenceMap(objectReferenceMap,
                                             propertyName,
                                             persistentData);
         }
         else
         {
            Class collectionClass = fieldDescriptor.getCollectionClass();
            // Collection types are checked before maps; a Map class is not a Collection, so maps
            // fall through to the next branch.
            if (Classes.isSameAsOrIsSubclassOf(collectionClass,
                                               Collection.class))
            {
               int size = ((Collection)propertyValueOrValues).size();
               // Keys are listed in the collection's iteration order, and
               // removeFromObjectReferenceMap adds loaded objects back in that list order. Each
               // element must be a non-null PersistentObject.
               List keyList = new ArrayList(size);
               Iterator i = ((Collection)propertyValueOrValues).iterator();
               while (i.hasNext())
               {
                  PersistentObject propertyValue = (PersistentObject)i.next();
                  Key persistentData = PersistentState
                           .buildPersistentDataFromProperty(object,
                                                            propertyName,
                                                            propertyValue);
                  keyList.add(persistentData);
               }
               putPersistenceObjectReferenceMap(objectReferenceMap,
                                                propertyName,
                                                keyList);
            }
            else if (fieldDescriptor.isMapCollection())
            {
               // Keys and values are both encoded with the field's own dependency flag, not the
               // map-key flag. Entries whose key or value is not a PersistentObject are copied
               // unchanged; for example, a map from a String to a persistent object becomes a map
               // from that String to the object's key.
               int size = ((Map)propertyValueOrValues).size();
               Map map = new HashMap(size);
               Iterator i = ((Map)propertyValueOrValues).entrySet().iterator();
               while (i.hasNext())
               {
                  Map.Entry entry = (Map.Entry)i.next();
                  Object propertyValueKey = entry.getKey();
                  Object propertyValue = entry.getValue();
                  if (propertyValueKey instanceof PersistentObject)
                  {
                     propertyValueKey = PersistentState
                              .buildPersistentDataFromProperty(object,
                                                               propertyName,
                                                               (PersistentObject)propertyValueKey);
                  }
                  if (propertyValue instanceof PersistentObject)
                  {
                     propertyValue = PersistentState
                              .buildPersistentDataFromProperty(object,
                                                               propertyName,
                                                               (PersistentObject)propertyValue);
                  }
                  map.put(propertyValueKey,
                          propertyValue);
               }
               putPersistenceObjectReferenceMap(objectReferenceMap,
                                                propertyName,
                                                map);
            }
            else
            {
               // Any other collection class is rejected with a FetchRuntimeException.
               throw new FetchRuntimeException("Unsupported collection type: '" + collectionClass + "'.");
            }
         }
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Package-level overloads that write into this state's current map; the private overloads below
    * take the target map explicitly.
    */
   void putPersistenceObjectReferenceMapNullValue(String propertyName)
   {
      putPersistenceObjectReferenceMapNullValue(getObjectReferenceMap(),
                                                propertyName);
   }

   void putPersistenceObjectReferenceMap(String propertyName,
                                         Key key)
   {
      putPersistenceObjectReferenceMap(getObjectReferenceMap(),
                                       propertyName,
                                       key);
   }

   void putPersistenceObjectReferenceMap(String propertyName,
                                         List keyList)
   {
      putPersistenceObjectReferenceMap(getObjectReferenceMap(),
                                       propertyName,
                                       keyList);
   }

   void putPersistenceObjectReferenceMap(String propertyName,
                                         Map map)
   {
      putPersistenceObjectReferenceMap(getObjectReferenceMap(),
                                       propertyName,
                                       map);
   }

   /**
    * Used for a null field value. When reloading a non-collection field,
    * removeFromObjectReferenceMap loads nothing for an entry whose key is null and yields null.
    */
   private void putPersistenceObjectReferenceMapNullValue(ObjectReferenceMap objectReferenceMap,
                                                          String propertyName)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         //an empty ObjectReference stands for a null value
         objectReferenceMap.put(propertyName,
                                new ObjectReference());
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Each of these three overloads wraps its data in an ObjectReference of matching shape and
    * stores it under the property name while holding the write lock.
    */
   private void putPersistenceObjectReferenceMap(ObjectReferenceMap objectReferenceMap,
                                                 String propertyName,
                                                 Key key)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         objectReferenceMap.put(propertyName,
                                new ObjectReference(key));
      }
      finally
      {
         lock.unlock();
      }
   }

   private void putPersistenceObjectReferenceMap(ObjectReferenceMap objectReferenceMap,
                                                 String propertyName,
                                                 List keyList)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         objectReferenceMap.put(propertyName,
                                new ObjectReference(keyList));
      }
      finally
      {
         lock.unlock();
      }
   }

   private void putPersistenceObjectReferenceMap(ObjectReferenceMap objectReferenceMap,
                                                 String propertyName,
                                                 Map map)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         objectReferenceMap.put(propertyName,
                                new ObjectReference(map));
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Clears each listed property in turn. The list must hold Strings, and a name without an entry
    * only makes the single-name overload return false.
    */
   void clearPersistenceObjectReferenceMap(List propertyNames)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         Iterator i = propertyNames.iterator();
         while (i.hasNext())
         {
            String propertyName = (String)i.next();
            clearPersistenceObjectReferenceMap(propertyName);
         }
      }
      finally
      {
         lock.unlock();
      }
   }

   // Removes the object reference for "propertyName", so that the property
   // counts as instantiated; returns whether a reference was present.
   boolean clearPersistenceObjectReferenceMap(String propertyName)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         ObjectReference objectReference = getObjectReferenceMap().remove(propertyName);
         return objectReference != null;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Walks all dependent fields, recursing into dependents when asked, including properties not
    * yet instantiated, and discards the collected set. The lasting effect comes only from the get
    * method calls made during that traversal.
    */
   void instantiateDependentObjectsFromPersistenceObjectReferenceMap(PersistentObject persistentObject,
                                                                     boolean recurse)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         getDependentObjects(persistentObject,
                             recurse,
                             PersistenceEnums.INSTANTIATED_AND_NOT_INSTANTIATED);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Loads one property from its reference entry into the field and returns true. When the
    * property is already instantiated it does nothing and returns false.
    */
   boolean instantiateFromPersistenceObjectReferenceMap(PersistentObject object,
                                                        String property)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         boolean becameInstantiated = false;
         if (!propertyIsInstantiated(property))
         {
            ClassDescriptor classDescriptor = object.getClassDescriptor();
            FieldDescriptor fieldDescriptor = classDescriptor.getFieldDescriptor(property,
                                                                                 true);
            Object fieldValue = removeFromObjectReferenceMap(object,
                                                             fieldDescriptor);
            // The value is written straight into the field member, not through the set method. The
            // entry has already been removed by then, so afterwards propertyIsInstantiated reports
            // true.
            ReflectionUtils.setFieldValue(object,
                                          fieldDescriptor.getMember(),
                                          fieldValue);
            becameInstantiated = true;
         }
         return becameInstantiated;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Removes the property's entry and rebuilds the value from it. A single key loads one object; a
    * key list fills a new instance of the field's collection class in list order; a map fills a
    * new instance of the field's map class, loading Key keys and values and keeping other entries.
    * The entry is dereferenced without a check, so it must exist; the only caller checks
    * propertyIsInstantiated first.
    */
   private Object removeFromObjectReferenceMap(PersistentObject object,
                                               FieldDescriptor fieldDescriptor)
   {
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         Object propertyValueOrValues = null;
         String propertyName = fieldDescriptor.getName();
         ObjectReference objectReference = getObjectReferenceMap().remove(propertyName);
         if (!fieldDescriptor.isCollection())
         {
            Key key = objectReference.getKey();
            // A null key, as stored for a null value, yields null.
            if (key != null)
            {
               propertyValueOrValues = PersistentState
                        .buildPropertyFromPersistentData(object,
                                                         propertyName,
                                                         key);
            }
         }
         else if (!fieldDescriptor.isMapCollection())
         {
            // A new collection of the field's collection class is created even when the key list
            // is null, so the field then holds an empty collection rather than null.
            Collection propertyValues = (Collection)ReflectionUtils
                     .newInstance(fieldDescriptor.getCollectionClass());
            List keyList = objectReference.getKeyList();
            if (keyList != null)
            {
               Iterator i = keyList.iterator();
               while (i.hasNext())
               {
                  Key key = (Key)i.next();
                  PersistentObject propertyValue = PersistentState
                           .buildPropertyFromPersistentData(object,
                                                            propertyName,
                                                            key);
                  propertyValues.add(propertyValue);
               }
            }
            propertyValueOrValues = propertyValues;
         }
         else
         {
            // Maps follow the same rule: a null stored map still yields an empty map instance. Key
            // objects in key or value position are loaded; all other entries are put back as they
            // were.
            Map propertyValueMap = (Map)ReflectionUtils
                     .newInstance(fieldDescriptor.getCollectionClass());
            Map map = objectReference.getMap();
            if (map != null)
            {
               Iterator i = map.entrySet().iterator();
               while (i.hasNext())
               {
                  Map.Entry entry = (Map.Entry)i.next();
                  Object propertyValueKey = entry.getKey();
                  Object value = entry.getValue();
                  if (propertyValueKey instanceof Key)
                  {
                     propertyValueKey = PersistentState
                              .buildPropertyFromPersistentData(object,
                                                               propertyName,
                                                               (Key)propertyValueKey);
                  }
                  if (value instanceof Key)
                  {
                     value = PersistentState.buildPropertyFromPersistentData(object,
                                                                             propertyName,
                                                                             (Key)value);
                  }
                  propertyValueMap.put(propertyValueKey,
                                       value);
               }

            }
            propertyValueOrValues = propertyValueMap;
         }
         return propertyValueOrValues;
      }
      finally
      {
         lock.unlock();
      }
   }
   
   /**
    * Returns false as soon as one PersistentObject among the instantiated, non-accessible
    * dependents has a status other than STATUS_UNMODIFIED, STATUS_NEW included. Other elements are
    * ignored, and an empty set gives true. With recurse set, accessible dependents are still
    * walked though they are kept out of the set, so non-accessible dependents below them are
    * checked too.
    */
   public boolean allNonAccessibleDependentObjectsAreUnmodified(PersistentObject object,
                                                              boolean recurse)
   {
      Set nonAccessibleObjects = getNonAccessibleDependentObjects(object,
                                        recurse, PersistenceEnums.INSTANTIATED);
      Iterator i = nonAccessibleObjects.iterator();
      while (i.hasNext())
      {
         Object nonAccessibleObject = i.next();
         if (nonAccessibleObject instanceof PersistentObject
             && ((PersistentObject)nonAccessibleObject).getPersistentState()
              .getStatus() != PersistentState.STATUS_UNMODIFIED) 
         {
            return false;
         }
      }
      return true;
   }
   
   /**
    * Returns false as soon as an instantiated, accessible dependent that is a PersistentObject
    * reports an absolute key that differs from its persisted one. Other elements are ignored, and
    * an empty set gives true.
    */
   public boolean allAccessibleDependentObjectsHaveUnmodifiedKeys(PersistentObject object,
                                                         boolean recurse)
   {
      Set accessibleObjects = getAccessibleDependentObjects(object,
                                        recurse, PersistenceEnums.INSTANTIATED);
      Iterator i = accessibleObjects.iterator();
      while (i.hasNext())
      {
         Object accessibleObject = i.next();
         if (accessibleObject instanceof PersistentObject
               && !((PersistentObject)accessibleObject).
                        absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE()) 
         {
            return false;
         }
      }
      return true;
   }

   /**
    * The recurse flag maps to RECURSE_DEPENDENT or RECURSE_NONE. Only dependent, non-transient
    * references pass, accessible or not, and removed dependents are neither included nor walked.
    */
   public Set getDependentObjects(Object object,
                                  boolean recurse,
                                  InstantiatedEnum instantiated)
   {
      RecursivityEnum recursivity = RECURSE_NONE;
      if (recurse) {
         recursivity = RECURSE_DEPENDENT;
      }      
      return getReferencedObjects(object,
                                  recursivity,
                                  DEPENDENDENT,
                                  ACCESSIBLE_AND_NOT_ACCESSIBLE,
                                  NOT_TRANSIENT,
                                  instantiated,
                                  NOT_REMOVED);
   }
   
   /**
    * Same as getDependentObjects but keeps accessible references only; with recurse,
    * non-accessible dependents are still walked through.
    */
   public Set getAccessibleDependentObjects(Object object,
                                  boolean recurse,
                                  InstantiatedEnum instantiated)
   {
      RecursivityEnum recursivity = RECURSE_NONE;
      if (recurse) {
         recursivity = RECURSE_DEPENDENT;
      }      
      return getReferencedObjects(object,
                                  recursivity,
                                  DEPENDENDENT,
                                  ACCESSIBLE,
                                  NOT_TRANSIENT,
                                  instantiated,
                                  NOT_REMOVED);
   }
   
   /**
    * Mirror of getAccessibleDependentObjects that keeps only non-accessible references.
    */
   public Set getNonAccessibleDependentObjects(Object object,
                                               boolean recurse,
                                               InstantiatedEnum instantiated)
   {
      RecursivityEnum recursivity = RECURSE_NONE;
      if (recurse) {
         recursivity = RECURSE_DEPENDENT;
      }      
      return getReferencedObjects(object,
                                  recursivity,
                                  DEPENDENDENT,
                                  NOT_ACCESSIBLE,
                                  NOT_TRANSIENT,
                                  instantiated,
                                  NOT_REMOVED);
   }

   /**
    * Collects the dependents recorded as removed on object and, with recurse, on the dependents
    * reached from it, removed ones included. With clearRemovedList it then walks the same graph
    * again and drops each visited owner's removed list. The returned set is separate from those
    * lists, so clearing them leaves it intact.
    */
   public Set getRemovedDependentObjects(Object object,
                                         boolean recurse,
                                         InstantiatedEnum instantiated,
                                         boolean clearRemovedList)
   {
      RecursivityEnum recursivity = RECURSE_NONE;
      if (recurse) {
         recursivity = RECURSE_DEPENDENT;
      }      
      RemovedEnum removed = REMOVED;
      // The 'neither' values make includeDependent, includeIndependent, includeAccessible and
      // includeNonAccessible all false in getReferencedObjects, so every ordinary reference is
      // rejected and only removed dependents reach the set. Recursion is decided separately, so
      // dependents are still walked.
      Set removedObjects = getReferencedObjects(object,
                                        recursivity,
                                        NEITHER_DEPENDENT_NOR_INDEPENDENDENT,
                                        NEITHER_ACCESSIBLE_NOR_NOT_ACCESSIBLE,
                                        NOT_TRANSIENT,
                                        instantiated,
                                        removed);
      // Clearing is a second traversal with the same configuration, so it reaches the owners the
      // collection pass reached.
      if (clearRemovedList)
      {
         ReferencedObjectVisitor visitor = new ReferencedObjectVisitor()
         {
            public void visitReferencedObject(Object ownerObject,
                                              Object referencedObject,
                                              Object referencedObjectOrKeyOrValue,
                                              FieldDescriptor fieldDescriptor,
                                              boolean isKey,
                                              boolean isDependent,
                                              boolean isAccessible,
                                              boolean isTransient)
            {

            }

            public void visitReferencedRemovedDependentObject(Object ownerObject,
                                                              Object referencedRemovedDependentObject)
            {
               
            }

            public void visitOwnerObjectBeforeVisitingReferencedObjects(Object ownerObject)
            {
               
            }

            // Runs after this owner's removed list has been iterated and its recursive visits have
            // returned, so the list is dropped only after this pass has read it.
            public void visitOwnerObjectAfterVisitingReferencedObjects(Object ownerObject)
            {
               if (ownerObject instanceof PersistentObject)
               {
                  PersistentObject persistentObject = (PersistentObject)ownerObject;
                  PersistentState objectPersistentState = persistentObject.getPersistentState();
                  objectPersistentState.clearRemovedDependentObjects();
               }
            }            
         };
         VistReferencedObjectsConfiguration configuration = new VistReferencedObjectsConfiguration(instantiated, removed, recursivity);
         visitReferencedObjects(object, visitor, configuration);
      }
      return removedObjects;
   }
   
   /**
    * Replaces references to the given objects with reference-map entries. For each owner reached
    * through dependent references, any field whose value is one of objectsToUninstantiate, or
    * holds one as an element, key or value, is encoded into the owner's reference map and then set
    * to null. A whole collection or map field is uninstantiated when just one of its members
    * matches.
    */
   public void uninstantiateReferences(Object object,
                                       final Collection objectsToUninstantiate)
   {
      ReferencedObjectVisitor visitor = new ReferencedObjectVisitor()
      {
         // Maps each owner to a map from field descriptor to the whole field value. It is filled
         // while an owner's fields are visited and consumed in that owner's after hook.
         private Map m_ownerObjectToFieldDescriptorToReferencedObjectMap = new HashMap();
         public void visitReferencedObject(Object ownerObject,
                                           Object referencedObject,
                                           Object referencedObjectOrKeyOrValue,
                                           FieldDescriptor fieldDescriptor,
                                           boolean isKey,
                                           boolean isDependent,
                                           boolean isAccessible,
                                           boolean isTransient)
         {
            // Membership uses objectsToUninstantiate.contains, so it follows that collection's
            // equality; map keys and map values are both tested.
            if (objectsToUninstantiate.contains(referencedObjectOrKeyOrValue))
            {
               Map fieldDescriptorToReferencedObjectMap = 
                  (Map)m_ownerObjectToFieldDescriptorToReferencedObjectMap.get(ownerObject);
               if (fieldDescriptorToReferencedObjectMap == null)
               {
                  fieldDescriptorToReferencedObjectMap = new HashMap();
                  m_ownerObjectToFieldDescriptorToReferencedObjectMap.put(ownerObject, fieldDescriptorToReferencedObjectMap);
               }
               // referencedObject is the whole field value and is the same for every element of a
               // field, so the first match is enough.
               if (!fieldDescriptorToReferencedObjectMap.containsKey(fieldDescriptor))
               {
                  fieldDescriptorToReferencedObjectMap.put(fieldDescriptor, referencedObject);
               }
               
            }
         }

         public void visitReferencedRemovedDependentObject(Object ownerObject,
               Object referencedRemovedDependentObject)
         {
         }

         public void visitOwnerObjectBeforeVisitingReferencedObjects(Object ownerObject)
         {
         }

         // Runs after the recursive visits started from this owner have returned, so owners found
         // below it are handled before its own fields are encoded and nulled.
         public void visitOwnerObjectAfterVisitingReferencedObjects(Object ownerObject)
         {
            Map fieldDescriptorToReferencedObjectMap = 
               (Map)m_ownerObjectToFieldDescriptorToReferencedObjectMap.get(ownerObject);
            if (fieldDescriptorToReferencedObjectMap != null)
            {
               Iterator i = fieldDescriptorToReferencedObjectMap.entrySet().iterator();
               while (i.hasNext())
               {
                  Map.Entry entry = (Map.Entry)i.next();
                  FieldDescriptor fieldDescriptor = (FieldDescriptor)entry.getKey();
                  Object referencedObject = entry.getValue();
                  if (ownerObject instanceof PersistentObject)
                  {
                     PersistentObject persistentObject = (PersistentObject)ownerObject;
                     // The entry goes into the owner's own state, not this one, since the owner
                     // may be any object reached in the walk. Owners that are not
                     // PersistentObjects only have the field nulled.
                     putObjectIntoObjectReferenceMap(
                           persistentObject.getPersistentState().getObjectReferenceMap(), 
                           persistentObject, 
                           fieldDescriptor, 
                           referencedObject);
                  }
                  // Nulling the field after the entry is written leaves propertyIsInstantiated
                  // false for it, and instantiateFromPersistenceObjectReferenceMap can load the
                  // value back.
                  ReflectionUtils.setFieldValue(
                        ownerObject, 
                        fieldDescriptor.getMember(), 
                        null);
               }
               // The traversal visits each owner once, so its record is not needed again.
               m_ownerObjectToFieldDescriptorToReferencedObjectMap.remove(ownerObject);
            }
         }
      };
      
      // Unlike the collecting traversals, this one runs wholly under the write lock.
      Lock lock = PersistentState.getWriteLock();
      lock.lock();
      try
      {
         // Only instantiated properties are read, removed lists are skipped, and only dependent
         // references are followed.
         InstantiatedEnum instantiated = INSTANTIATED;
         RemovedEnum removed = NEITHER_REMOVED_NOR_NOT_REMOVED;
         RecursivityEnum recursivity = RECURSE_DEPENDENT;
         VistReferencedObjectsConfiguration configuration = new VistReferencedObjectsConfiguration(instantiated, removed, recursivity);
         visitReferencedObjects(object, visitor, configuration);
      }
      finally
      {
         lock.unlock();
      }
   }
   
   /**
    * General query behind the getters above. It walks the graph from object with the given
    * recursion and collects each referenced element that passes the dependency, accessibility and
    * transience filters, plus removed dependents when removed asks for them. Each filter enum
    * becomes two include flags; the walk itself only uses instantiated, removed and recursivity.
    */
   public Set getReferencedObjects(Object object,
                                   RecursivityEnum recursivity,
                                   DependencyEnum dependency,
                                   AccessibilityEnum accessiblity,
                                   TransienceEnum transience,
                                   InstantiatedEnum instantiated,
                                   RemovedEnum removed)
   {
      final Set referencedObjects = new HashSet();

      final boolean includeDependent =
         dependency.equals(DEPENDENDENT) ||
         dependency.equals(DEPENDENDENT_AND_INDEPENDENT);
      final boolean includeIndependent =
         dependency.equals(INDEPENDENDENT) ||
         dependency.equals(DEPENDENDENT_AND_INDEPENDENT);

      final boolean includeAccessible = 
         accessiblity.equals(ACCESSIBLE) || 
         accessiblity.equals(ACCESSIBLE_AND_NOT_ACCESSIBLE);
      final boolean includeNonAccessible =
         accessiblity.equals(NOT_ACCESSIBLE) ||
         accessiblity.equals(ACCESSIBLE_AND_NOT_ACCESSIBLE);

      final boolean includeTransient = 
         transience.equals(TRANSIENT) ||
         transience.equals(TRANSIENT_AND_NOT_TRANSIENT);
      final boolean includeNonTransient = 
         transience.equals(NOT_TRANSIENT) ||
         transience.equals(TRANSIENT_AND_NOT_TRANSIENT);
      
      final boolean includeRemoved = removed.equals(REMOVED) ||
         removed.equals(REMOVED_AND_NOT_REMOVED);
      
      ReferencedObjectVisitor visitor = new ReferencedObjectVisitor()
      {
         public void visitReferencedObject(Object ownerObject,
                                           Object referencedObject,
                                           Object referencedObjectOrKeyOrValue,
                                           FieldDescriptor fieldDescriptor,
                                           boolean isKey,
                                           boolean isDependent,
                                           boolean isAccessible,
                                           boolean isTransient)
         {
            // Each flag pair must admit the element's kind. For example, with DEPENDENDENT an
            // element whose isDependent is false meets includeIndependent false and is dropped;
            // with ACCESSIBLE_AND_NOT_ACCESSIBLE both accessibility flags are true, so that test
            // always passes.
            boolean shouldInclude = true;
            if ((isDependent && !includeDependent) || (!isDependent && !includeIndependent))
            {
               shouldInclude = false;
            }
            if ((isAccessible && !includeAccessible) || (!isAccessible && !includeNonAccessible))
            {
               shouldInclude = false;
            }
            if ((isTransient && (!includeTransient)) || (!isTransient && !includeNonTransient))
            {
               shouldInclude = false;
            }
            if (shouldInclude)
            {
               // Each element is added, so for a collection or map field the result holds its
               // members, not the container.
               referencedObjects.add(referencedObjectOrKeyOrValue);
            }
         }

         // Removed dependents skip the dependency, accessibility and transience filters.
         public void visitReferencedRemovedDependentObject(Object ownerObject,
               Object referencedRemovedDependentObject)
         {
            if (includeRemoved)
            {
               referencedObjects.add(referencedRemovedDependentObject);
            }
         }

         public void visitOwnerObjectBeforeVisitingReferencedObjects(Object ownerObject)
         {
         }

         public void visitOwnerObjectAfterVisitingReferencedObjects(Object ownerObject)
         {
         }
      };
      // The result is a HashSet, so equal elements reached through several owners appear once.
      VistReferencedObjectsConfiguration configuration = new VistReferencedObjectsConfiguration(instantiated, removed, recursivity);
      visitReferencedObjects(object, visitor, configuration);
      return referencedObjects;
   }
   
   /**
    * Holds the flags the traversal uses: whether to read properties that are not instantiated,
    * whether to walk removed lists, and which kinds of reference to recurse into. Filtering by
    * dependency, accessibility and transience is left to the visitor.
    */
   private static class VistReferencedObjectsConfiguration
   {
      /**
       * All flags start false and are set only from the enums in the constructor. For example,
       * RECURSE_ALL sets both recurse flags and RECURSE_NONE sets neither.
       */
      public boolean visitNonInstantiated = false;
      public boolean visitRemoved = false;
      public boolean recurseDependent = false;
      public boolean recurseIndependent = false;

      // disabling the default constructor
      private VistReferencedObjectsConfiguration()
      {
      }
      
      public VistReferencedObjectsConfiguration(
            InstantiatedEnum instantiated, 
            RemovedEnum removed, 
            RecursivityEnum recursivity)
      {
         visitNonInstantiated = 
            instantiated.equals(NOT_INSTANTIATED) || 
            instantiated.equals(INSTANTIATED_AND_NOT_INSTANTIATED);
         visitRemoved = 
            removed.equals(REMOVED) || 
            removed.equals(REMOVED_AND_NOT_REMOVED);
         recurseDependent = 
            recursivity.equals(RECURSE_DEPENDENT) ||
            recursivity.equals(RECURSE_ALL);
         recurseIndependent = 
            recursivity.equals(RECURSE_INDEPENDENT) ||
            recursivity.equals(RECURSE_ALL);
      }
   }
   

   /**
    * Callbacks of one traversal, per owner in this order: the before hook; visitReferencedObject
    * for each non-null element of each field; visitReferencedRemovedDependentObject for each
    * removed dependent when removed lists are walked; the visits of the objects recursed into;
    * then the after hook.
    */
   public interface ReferencedObjectVisitor
   {
      /**
       * referencedObject is the field's whole value, the collection or map itself for such fields,
       * and referencedObjectOrKeyOrValue is the single element. isKey marks map keys, whose
       * dependency and accessibility come from the map-key settings.
       */
      public void visitReferencedObject(Object ownerObject,
                                        Object referencedObject,
                                        Object referencedObjectOrKeyOrValue,
                                        FieldDescriptor fieldDescriptor,
                                        boolean isKey,
                                        boolean isDependent,
                                        boolean isAccessible,
                                        boolean isTransient);
      public void visitReferencedRemovedDependentObject(
            Object ownerObject, 
            Object referencedRemovedDependentObject);
      public void visitOwnerObjectBeforeVisitingReferencedObjects(
            Object ownerObject);
      public void visitOwnerObjectAfterVisitingReferencedObjects(
            Object ownerObject);
   }

   /**
    * Starts a traversal with an empty visited set, so each object is handled at most once per call
    * and cycles end.
    */
   private void visitReferencedObjects(Object object,
                               ReferencedObjectVisitor visitor,
                               VistReferencedObjectsConfiguration vistReferencedObjectsConfiguration)
   {
      visitReferencedObjects(object, visitor, vistReferencedObjectsConfiguration, new HashSet());
   }

   private void visitReferencedObjects(Object object,
                                       ReferencedObjectVisitor visitor,
                                       VistReferencedObjectsConfiguration vistReferencedObjectsConfiguration,
                                       Set objectsVisited)
   {
      // Objects are marked visited first, including those without a ClassDescriptor. The check
      // uses equals and hashCode, so an object equal to one already seen is skipped.
      if (!objectsVisited.contains(object))
      {
         objectsVisited.add(object);
         ClassDescriptor classDescriptor = ClassDescriptor.getDescriptor(object.getClass());
         if (classDescriptor != null) // objects without a ClassDescriptor are not visited
         {
            // Only objects with a descriptor get hooks called.
            visitor.visitOwnerObjectBeforeVisitingReferencedObjects(object);
            List objectsToRecurse = new ArrayList();
            // All fields are taken regardless of dependency, accessibility or collection kind;
            // filtering is left to the visitor.
            Map fieldDescriptorMap = classDescriptor.getFieldDescriptorMap(true, DEPENDENDENT_AND_INDEPENDENT,
                                                                           ACCESSIBLE_AND_NOT_ACCESSIBLE,
                                                                           COLLECTION_AND_NOT_COLLECTION);
            Iterator i = fieldDescriptorMap.values().iterator();
            while (i.hasNext())
            {
               FieldDescriptor fieldDescriptor = (FieldDescriptor)i.next();
               boolean shouldVisit = true;
               // When properties that are not instantiated are not to be visited, such fields of a
               // PersistentObject are skipped without calling their get method. Objects of other
               // classes have every field read.
               if (!vistReferencedObjectsConfiguration.visitNonInstantiated)
               {
                  if (object instanceof PersistentObject)
                  {
                     PersistentObject persistentObject = (PersistentObject)object;
                     shouldVisit = persistentObject.propertyIsInstantiated(fieldDescriptor.getName());
                  }
               }
               if (shouldVisit)
               {
                  // Field values are read through the get method, and a null value produces no
                  // callback.
                  Object referencedObject = ReflectionUtils.invokeMethod(fieldDescriptor.getGetMethod(),
                                                                         object, null);
                  if (referencedObject != null)
                  {
                     // for maps the values are visited first, then the keys
                     // with the dependency and accessibility of the map keys
                     boolean isKey = false;
                     boolean isDependent = fieldDescriptor.isDependent();
                     boolean isAccessible = fieldDescriptor.isAccessible();
                     boolean isTransient = fieldDescriptor.isTransient();
                     if (referencedObject instanceof Map)
                     {
                        Set mapKeys = ((Map)referencedObject).keySet();
                        Collection mapValues = ((Map)referencedObject).values();
                        // Null values, and below them null keys, are filtered into a new
                        // collection before iteration.
                        Collection nonNullObjects = CollectionUtils
                                 .selectRejected(mapValues, PredicateUtils.nullPredicate());
                        Iterator valueIterator = nonNullObjects.iterator();
                        while (valueIterator.hasNext())
                        {
                           Object referencedValue = valueIterator.next();
                           addToRecursedObjects(referencedValue, isDependent, vistReferencedObjectsConfiguration,
                                                objectsToRecurse);
                           visitor.visitReferencedObject(object, referencedObject, referencedValue,
                                                         fieldDescriptor, isKey, isDependent, isAccessible, isTransient);
                        }
                        // From here the same map is walked by key, with isTransient unchanged.
                        isKey = true;
                        isDependent = fieldDescriptor.isMapKeyDependent();
                        isAccessible = fieldDescriptor.isMapKeyAccessible();
                        nonNullObjects = CollectionUtils.selectRejected(mapKeys, PredicateUtils.nullPredicate());
                        Iterator keyIterator = nonNullObjects.iterator();
                        while (keyIterator.hasNext())
                        {
                           Object referencedKey = keyIterator.next();
                           addToRecursedObjects(referencedKey, isDependent, vistReferencedObjectsConfiguration,
                                                objectsToRecurse);
                           visitor.visitReferencedObject(object, referencedObject, referencedKey,
                                                         fieldDescriptor, isKey, isDependent, isAccessible, isTransient);
                        }
                     }
                     else if (referencedObject instanceof Collection)
                     {
                        Collection nonNullObjects = CollectionUtils
                                 .selectRejected((Collection)referencedObject, PredicateUtils.nullPredicate());
                        Iterator valueIterator = nonNullObjects.iterator();
                        while (valueIterator.hasNext())
                        {
                           Object referencedValue = valueIterator.next();
                           addToRecursedObjects(referencedValue, isDependent, vistReferencedObjectsConfiguration,
                                                objectsToRecurse);
                           visitor.visitReferencedObject(object, referencedObject, referencedValue,
                                                         fieldDescriptor, isKey, isDependent, isAccessible, isTransient);
                        }
                     }
                     else
                     {
                        // A plain field value is passed as both the whole value and the element.
                        addToRecursedObjects(referencedObject, isDependent, vistReferencedObjectsConfiguration,
                                             objectsToRecurse);
                        visitor.visitReferencedObject(object, referencedObject, referencedObject,
                                                      fieldDescriptor, isKey, isDependent, isAccessible, isTransient);
                     }
                  }
               }
            }
            // Removed dependents are walked only for PersistentObjects, and they always count as
            // dependent for recursion.
            if (vistReferencedObjectsConfiguration.visitRemoved)
            {
               if (object instanceof PersistentObject)
               {
                  PersistentObject persistentObject = (PersistentObject)object;
                  PersistentState objectPersistentState = persistentObject.getPersistentState();
                  boolean isDependent = true;
                  // getRemovedDependentObjects creates an empty list on an owner that had none.
                  Iterator removedIterator = objectPersistentState.getRemovedDependentObjects().iterator();
                  while (removedIterator.hasNext())
                  {
                     PersistentObject removedDependentObject = (PersistentObject)removedIterator.next();
                     addToRecursedObjects(removedDependentObject, isDependent, vistReferencedObjectsConfiguration,
                                          objectsToRecurse);
                     visitor.visitReferencedRemovedDependentObject(persistentObject,
                                                                   removedDependentObject);
                  }
               }
            }
            // Recursion starts only after all fields and removed dependents of this owner have
            // been reported, in the order they were found. Duplicates and objects already visited
            // stop at the visited check, and objects without a descriptor, such as plain values,
            // are marked and left.
            Iterator recurseIterator = objectsToRecurse.iterator();
            while (recurseIterator.hasNext())
            {
               Object objectToRecurse = recurseIterator.next();
               visitReferencedObjects(objectToRecurse, visitor, vistReferencedObjectsConfiguration,
                                      objectsVisited);
            }
            // Post-order hook: it runs after the recursive visits started from this owner have
            // returned.
            visitor.visitOwnerObjectAfterVisitingReferencedObjects(object);
         }
      }
   }

   /**
    * Queues an element for recursion when its dependency kind is enabled. For example, with
    * RECURSE_DEPENDENT a dependent map value is queued and an independent map key is not; with
    * RECURSE_NONE nothing is.
    */
   private void addToRecursedObjects(
         Object referencedObject, 
         boolean isDependent, 
         VistReferencedObjectsConfiguration configuration, 
         List objectsToRecurse)
   {
      boolean shouldRecurse = false;
      if (isDependent && configuration.recurseDependent)
      {
         shouldRecurse = true;
      }
      else if (!isDependent && configuration.recurseIndependent)
      {
         shouldRecurse = true;
      }
      if (shouldRecurse)
      {
         objectsToRecurse.add(referencedObject);
      }
   }

}
