/*
 * Caches objects in one map per class, each keyed by ObjectKey, and loads missing objects through
 * a KeyMapper. Top-level calls pick the per-class cache, creating it on first use, and delegate to
 * it; the mapper supplies keys for objects and converts keys before they are stored. The maps are
 * SoftHashMap instances by default, or plain HashMaps when useSoftMap is false.
 */
package com.eldatra.common.cache;

import com.eldatra.common.persistence.ObjectKey;
import com.eldatra.other.kabutz.SoftHashMap;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    private KeyMapper m_keyMapper;

    private Map m_classToCacheMap = new HashMap();

    private boolean m_useSoftMap;

    private class SingleClassCache {

        private Class m_class;

        private Map m_cache;

        public SingleClassCache(Class aClass) {
            m_class = aClass;
            if (m_useSoftMap) {
                m_cache = new SoftHashMap();
            } else {
                m_cache = new HashMap();
            }
        }

        public void put(Object object)
        {
            ObjectKey key = m_keyMapper.getObjectKey(object);
            put(key, object);
        }

        public void remove(ObjectKey objectKey)
        {
            m_cache.remove(objectKey);
        }

        public void remove(Object object)
        {
            ObjectKey key = m_keyMapper.getObjectKey(object);
            m_cache.remove(key);
        }

        public void put(ObjectKey key, Object object)
        {
            m_cache.put(m_keyMapper.getNonReferencedKey(key), object);
        }

        public Object get(ObjectKey key) {
            Object cachedObject = m_cache.get(key);
            // On a miss the mapper loads the object and it is stored; a null result still reads as
            // a miss, so each later get for that key asks the mapper again.
            if (cachedObject == null) {
                cachedObject = m_keyMapper.getObject(m_class, key);
                put(key, cachedObject);
            }
            return cachedObject;
        }

    }

    public ObjectCache(KeyMapper keyMapper) {
        this(keyMapper, true);
    }

    public ObjectCache(KeyMapper keyMapper, boolean useSoftMap) {
        m_keyMapper = keyMapper;
        m_useSoftMap = useSoftMap;
    }

    public SingleClassCache getSingleClassCache(Class aClass) {
        SingleClassCache cache = (SingleClassCache) m_classToCacheMap.get(aClass);
        if (cache == null) {
            cache = new SingleClassCache(aClass);
            m_classToCacheMap.put(aClass, cache);
        }
        return cache;
    }

    public void put(Object anObject) {
        // The cache is chosen by the object's exact runtime class, so an instance of a subclass is
        // found only when get is called with that subclass.
        getSingleClassCache(anObject.getClass()).put(anObject);
    }

    public void put(ObjectKey key, Object anObject) {
        getSingleClassCache(anObject.getClass()).put(key, anObject);
    }

    public void remove(Object anObject) {
        getSingleClassCache(anObject.getClass()).remove(anObject);
    }

    public void remove(Class aClass, ObjectKey key) {
        getSingleClassCache(aClass).remove(key);
    }

    public Object get(Class aClass, ObjectKey key)
    {
        return getSingleClassCache(aClass).get(key);
    }

}
