/*
 * Lets ObjectCache derive an object's key, convert a key before storing, and load an object for a
 * key.
 */
package com.eldatra.common.cache;

import com.eldatra.common.persistence.ObjectKey;

public interface KeyMapper
{
    public Object getObject(Class theClass, ObjectKey objectKey);

    public ObjectKey getObjectKey(Object theObject);

    public ObjectKey getNonReferencedKey(ObjectKey objectKey);
}
