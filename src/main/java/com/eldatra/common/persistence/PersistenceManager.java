package com.eldatra.common.persistence;

import com.eldatra.common.cache.KeyMapper;
import com.eldatra.common.cache.ObjectCache;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.List;

/**
 *  Can be used to retrieve {@link PersistentObject}s.
 *  <P>
 *  It also provides a caching mechanism for these objects.
 **/
public class PersistenceManager {

    /**
     * Created eagerly when the class loads, with caching on.
     */
    private static PersistenceManager s_current = new PersistenceManager(true);
    private boolean m_shouldUseCache;
    private ObjectCache m_persistentCache;

    /**
     * Creates a new persistence manager. If a persistence manager
     * should cache objects, the shouldUseCache should be true.
     */
    public PersistenceManager(boolean shouldUseCache) {
        m_shouldUseCache = shouldUseCache;
        // On a cache miss the cache calls back into getObject, which loads directly from the
        // store. This avoids reentering the cache.
        KeyMapper keyMapper = new KeyMapper() {
            @Override
            public Object getObject(Class aClass, ObjectKey key) {
                return retrieveObjectIgnoreCache(aClass, key);
            }

            @Override
            public ObjectKey getObjectKey(Object object) {
                return ((PersistentObject)object).getObjectKey();
            }

            @Override
            public ObjectKey getNonReferencedKey(ObjectKey key) {
                // The cache gets its own copy of the key. The copy is shallow, so it still shares
                // the property map with the original.
                return (ObjectKey) key.clone();
            }
        };
        m_persistentCache = new ObjectCache(keyMapper);
    }


    /**
     *   Gives access to a singleton
     **/
    public static PersistenceManager getCurrent() {
        return s_current;
    }

    /**
     *   A PersistenceManager can be configured to retrieve all objects without using a cache
     **/
    public boolean shouldUseCache() {
        return m_shouldUseCache;
    }

    /**
     *   A PersistenceManager can be configured to retrieve all objects without using a cache
     **/
    public void setShouldUseCache(boolean shouldUseCache) {
        m_shouldUseCache = shouldUseCache;
    }

    /**
     *   Retrieves an object, through the cache if caching is enabled.
     **/
    public PersistentObject retrieveObject(Class aClass, Object key) {
        ObjectFactory factory = ObjectFactory.getFactory(aClass);
        return retrieveObject(factory, key);
    }

    public PersistentObject retrieveObject(ObjectFactory factory, Object key) {
        PersistentObject result;
        Class aClass = factory.getDescriptor().getDescribedClass();

        ObjectKey objectKey;
        // The key may be a String, a String[], a List of Strings, or an ObjectKey. Any other type
        // fails with ClassCastException at the final cast.
        if (key instanceof String) {
            objectKey = factory.newKey((String) key);
        } else if (key instanceof String[]) {
            objectKey = factory.newKey((String[]) key);
        } else if (key instanceof List) {
            // Every element of the List must be a String, otherwise toArray throws
            // ArrayStoreException.
            String[] keyArray = new String[((List)key).size()];
            objectKey = factory.newKey
                    ((String[]) ((List)key).toArray(keyArray));
        } else {
            objectKey = (ObjectKey) key;
        }

        // This reads the flag on each call, so setShouldUseCache takes effect for the next
        // retrieval.
        if (shouldUseCache()) {
            result = (PersistentObject) m_persistentCache.get(aClass, objectKey);
        } else {
            result = retrieveObjectIgnoreCache(factory, objectKey);
        }
        return result;
    }

    public void removeObjectFromPersistentCache(Object object) {
        m_persistentCache.remove(object);
    }

    public void removeObjectFromPersistentCache(
            ObjectFactory factory, Object key) {
        Class aClass = factory.getDescriptor().getDescribedClass();

        ObjectKey objectKey;
        // This must turn keys into ObjectKeys the same way retrieveObject does, or the removal
        // will miss the cached entry.
        if (key instanceof String) {
            objectKey = factory.newKey((String) key);
        } else if (key instanceof String[]) {
            objectKey = factory.newKey((String[]) key);
        } else if (key instanceof List) {
            String[] keyArray = new String[((List)key).size()];
            objectKey = factory.newKey
                    ((String[]) ((List)key).toArray(keyArray));
        } else {
            objectKey = (ObjectKey) key;
        }

        m_persistentCache.remove(aClass, objectKey);
    }

    /**
     *   Retrieves the persistent data and constructs the object without using a cache
     **/
    private PersistentObject retrieveObjectIgnoreCache(Class aClass, ObjectKey key) {
        return retrieveObjectIgnoreCache(ObjectFactory.getFactory(aClass), key);
    }

    private PersistentObject retrieveObjectIgnoreCache(ObjectFactory factory, ObjectKey key) {
        Object data = retrievePersistentData(factory, key);
        
        return buildObject(factory, data);
    }

    public Object retrievePersistentData(Class aClass, ObjectKey key) {
        return retrievePersistentData(ObjectFactory.getFactory(aClass), key);
    }

    public PersistentObject buildObject(Class aClass, Object persistentData) {
        return buildObject(ObjectFactory.getFactory(aClass), persistentData);
    }

    /**
     * Retrieves the persistent data associated with the object uniquely identified by the key from the defined persistent location
     */
    public Object retrievePersistentData(ObjectFactory factory, ObjectKey key) {
        // Only LOCATION_CUSTOM loads any data. Every other value throws.
        switch (factory.getDescriptor().getPersistentLocation()) {
            case ClassDescriptor.LOCATION_UNKNOWN:
                throw new FetchRuntimeException("Unknown persistent location");
            case ClassDescriptor.LOCATION_CUSTOM:
                return factory.retrievePersistentDataCustom(key);
            case ClassDescriptor.LOCATION_DATABASE:
            case ClassDescriptor.LOCATION_FILE:
                throw new FetchRuntimeException("Persistence mechanism not yet implemented");
            default:
                throw new FetchRuntimeException("Illegal persistent location");
        }
    }

    /**
     * Constructs the object from persistent data according to the descriptor's persistent format.
     */
    public PersistentObject buildObject(ObjectFactory factory, Object persistentData) {
        // Only FORMAT_CUSTOM builds an object. Every other value throws.
        switch (factory.getDescriptor().getPersistentFormat()) {
            case ClassDescriptor.FORMAT_UNKNOWN:
                throw new FetchRuntimeException("Unknown persistent format");
            case ClassDescriptor.FORMAT_CUSTOM:
                return factory.buildObjectCustom(persistentData);
            case ClassDescriptor.FORMAT_TABLE:
            case ClassDescriptor.FORMAT_XML:
                throw new FetchRuntimeException("Persistence mechanism not yet implemented");
            default:
                throw new FetchRuntimeException("Illegal persistent format");
        }
    }
}//end PersistenceManager
