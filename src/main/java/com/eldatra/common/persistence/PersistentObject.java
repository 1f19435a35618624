package com.eldatra.common.persistence;

import java.util.Map;

/**
 * A PersistentObject defines the minimal requirement that it has a key attached
 */
public abstract class PersistentObject {

    /**
     * Stays null until set. The getter and setter are package-private, for use within the
     * persistence package.
     */
    private Map m_persistentDataCache = null;
    /** The ObjectKey object */
    protected ObjectKey m_objectKey;

    /**
     *   Convinience method to provide built objects with a persistent
     *   data cache
     *   @return the persistent data cache, or null if none is set
     */
    Map getPersistentDataCache () {
        return m_persistentDataCache;
    }

    /**
     *   Convinience method to provide data loading objects with a
     *   persistent cache for data
     *   @param aTable, holds persistent data
     */
    void setPersistentDataCache (Map aTable)  {
        m_persistentDataCache = aTable;
    }

    /**
     * Returns the key for this object
     */
    public ObjectKey getObjectKey() {
        // This may be null before a key is set.
        return m_objectKey;
    }
    
    /**
     * Set the key to use for this object
     */
    public void setObjectKey(ObjectKey key) {
        // The key is stored by reference. Changing it afterwards also changes any cache entry that
        // holds the same key.
        m_objectKey = key;
    }
    
    /**
     *   Returns a string suitable for display to the user
     *   <P>
     *   an empty string may be returned if no objectKey is yet set
     */
    public String toDisplayString() {
        ObjectKey objectKey = getObjectKey();

        // Without a key this returns an empty string instead of throwing.
        if (objectKey == null) {
            return "";
        } else {
            return objectKey.toDisplayString();
        }//else we have an ObjectKey
    }//end toDisplayString
    
    /**
     *   Return an string, suitable for developers debugging
     *   <P>
     *   an empty string may be returned if no objectKey is yet set
     */
    @Override
    public String toString() {
        ObjectKey objectKey = getObjectKey();

        // Without a key this returns an empty string instead of throwing.
        if (objectKey == null) {
            return "";
        } else {
            return objectKey.toString();
        }//else we have an ObjectKey
    }//end toString
    
}//end PersistentObject
