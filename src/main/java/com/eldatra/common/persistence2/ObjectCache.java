package com.eldatra.common.persistence2;

import com.eldatra.common.util.javax.Classes;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.ReferenceMap;

/**
 * <p>
 * Provides support for an in-memory cache of persistent objects.
 * </p>
 */
public class ObjectCache
{
  //-----------------------------------------------------------------------------------
  // Member Fields
  //-----------------------------------------------------------------------------------
  private Map<Class, Map> m_classToCacheMap = new HashMap<Class, Map>();
  private boolean m_useSoftMap;

  //-----------------------------------------------------------------------------------
  // Constructors
  //-----------------------------------------------------------------------------------

  public ObjectCache()
  {
    this(true); // default to using soft map cache
  }

  public ObjectCache(boolean useSoftMap)
  {
    m_useSoftMap = useSoftMap;
  }

  /**
   * Returns the cache-map for the specified persistent class.
   * @param aClass the persistent class.
   * @return the map for the specified class.
   */
  public Map getCache(Class aClass)
  {
    // Caches are created lazily, so even a lookup on an unseen class registers an empty map for
    // it.
    Object cache = m_classToCacheMap.get(aClass);
    if (cache == null)
    {
      if (m_useSoftMap)
      {
        // Keys are held strongly and values softly, so cached objects can be reclaimed under
        // memory pressure and then read back as absent.
        cache = new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT, false);
      }
      else
      {
        // Without soft values, entries stay until removed or cleared.
        cache = new HashMap();
      }
      m_classToCacheMap.put(aClass, (Map)cache);
    }
    return (Map)cache;
  }

  //-----------------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------------

  /**
   * Adds the specified object to the persistent cache.
   * @param key the key of the object.
   * @param anObject the object to cache.
   */
  public void put(Object key, Object anObject)
  {
    // The cache is chosen by the object's runtime class, so a later get or remove must pass that
    // exact class, not a superclass.
    Map cache = getCache(anObject.getClass());
    cache.put(key, anObject);
  }

  /**
   * Removes the specified object from persistent cache.
   * @param key the key of the object to remove.
   * @return the removed object, or null if none existed.
   */
  public Object remove(Class aClass, Object key)
  {
    Map cache = getCache(aClass);
    Object removedObject = cache.remove(key);
    return removedObject;
  }

  /**
   * Returns the object corresponding to the specified key from persistent cache.
   * @param key the key of the object to return.
   * @return the cached object, or null if no object is cached for the given key.
   */
  public Object get(Class aClass, Object key)
  {
    Map cache = getCache(aClass);
    Object cachedObject = cache.get(key);
    return cachedObject;
  }

  /**
   * Clears the entire persistent cache by removing all cached objects.
   */
  public void clear()
  {
    // Drops every per-class map; the next access to any class creates a fresh one.
    m_classToCacheMap.clear();
  }

  /**
   * Clears the cache for the specified class.
   * @param aClass the specified class.
   */
  public void clear(Class aClass)
  {
    // Empties the class's map but keeps it registered, creating it first if it was absent.
    Map cache = getCache(aClass);
    cache.clear();
  }

  /**
   * Visits all the cached objects.
   * @param visitor the visitor.
   */
  public void visitCachedObjects(Visitor visitor)
  {
    // A null class filter visits every cached class.
    visitCachedObjects(visitor, null);
  }

  /**
   * Visits all the cached objects of the specified classes (or subclasses).  This operation avoids hard-reference iteration problems.
   * @param visitor the visitor.
   * @param classesToVisit the classes to visit.
   */
  public void visitCachedObjects(Visitor visitor, Collection classesToVisit)
  {
    // Objects are collected through soft references before visiting, so the visitor runs outside
    // the map iteration and the snapshot holds no strong references.
    Set<SoftReference> cachedObjects = new HashSet<SoftReference>();
    for (Map.Entry<Class, Map> entry : m_classToCacheMap.entrySet())
    {
      Class cacheClass = entry.getKey();
      Map cache = entry.getValue();
      // A cache matches when its class is one of the listed classes or a subclass of one.
      if (classesToVisit == null || containsClassOrSuperclassOf(classesToVisit, cacheClass))
      {
        for (Object cachedObject : cache.values())
        {
          // Being a set, the snapshot never visits the same reference twice, but it has no
          // ordering.
          cachedObjects.add(new SoftReference(cachedObject));
        }
      }
    }
    for (SoftReference softReference : cachedObjects)
    {
      Object cachedObject = softReference.get();
      // Objects reclaimed since the snapshot are skipped silently.
      if (cachedObject != null)
      {
        visitor.visit(cachedObject);
      }
    }
  }

  /**
   * @param classesToTestAgainst the collection of classes to test against.
   * @param candidateClass the class to test for inclusion in the specified collection of classes to test against.
   */
  private boolean containsClassOrSuperclassOf(Collection classesToTestAgainst, Class candidateClass)
  {
    boolean contains = false;
    // Stops at the first match; an empty collection gives false.
    for (Iterator iter=classesToTestAgainst.iterator(); iter.hasNext() && !contains;)
    {
      Class classToTestAgainst = (Class)iter.next();
      if (Classes.isSameAsOrIsSubclassOf(candidateClass, classToTestAgainst))
      {
        contains = true;
      }
    }
    return contains;
  }

  //-----------------------------------------------------------------------------------
  // Interfaces
  //-----------------------------------------------------------------------------------
  /**
   * This interface defines the API for a PersistentObject visitor.
   *
   */
  public interface Visitor
  {
    /**
     * Visit the specified PersistentObject.
     * @param persistentObject the PersistentObject.
     */
    void visit(Object persistentObject);
  }
}
