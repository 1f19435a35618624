/*
 * Finds the per-class persistence factory by convention and routes object retrieval, cache removal
 * and object building through the current PersistenceManager. getFactory loads a class named after
 * the persistent class with a Factory suffix, and caches one instance per class in a static map.
 * Each factory lazily builds its ClassDescriptor through the abstract buildDescriptor. The newKey
 * overloads pair the descriptor's key property names with the given values, and the retrieve and
 * remove overloads all reduce to the ObjectKey form. XML conversion is left to subclasses.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.other.dom.XmlConverter;
import com.eldatra.other.dom.XmlOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class ObjectFactory implements XmlConverter {

    /**
     * A synchronized map; concurrent first lookups may still create two factories, and
     * the last one stored wins.
     */
    private static Map s_factories = Collections.synchronizedMap(new HashMap());

    private ClassDescriptor m_descriptor;

    /**
     * For com.example.Customer this loads com.example.CustomerFactory. That class needs an
     * accessible no-argument constructor, and any loading, instantiation or cast failure is
     * wrapped in FetchRuntimeException.
     */
    public static ObjectFactory getFactory(Class aClass) {
        ObjectFactory factory = (ObjectFactory)s_factories.get(aClass);
        if(factory == null) {
            try {
                Class factoryClass = Class.forName(aClass.getName() + "Factory");
                factory = (ObjectFactory)factoryClass.newInstance();
                s_factories.put(aClass, factory);
            }
            catch(Exception e) {
                throw new FetchRuntimeException(e);
            }
        } // end of if(factory == null)
        return factory;
    } // end of getFactory(Class aClass)

    /**
     * Built on first use and reused afterwards; buildDescriptor runs again only while the field is
     * still null.
     */
    public ClassDescriptor getDescriptor() {
        if(m_descriptor == null) {
            m_descriptor = buildDescriptor();
        }
        return m_descriptor;
    }

    public abstract ClassDescriptor buildDescriptor();

    /**
     * Pairs the value with only the first key property name, so any further key properties of a
     * composite key are left out.
     */
    public ObjectKey newKey(String singlePropertyValue) {
        String[] keyPropertyNames = getDescriptor().getKeyPropertyNames();
        return new ObjectKey(keyPropertyNames[0], singlePropertyValue);
    }

    public ObjectKey newKey(String[] propertyValues) {
        String[] keyPropertyNames = getDescriptor().getKeyPropertyNames();
        return new ObjectKey(keyPropertyNames, propertyValues);
    }

    public ObjectKey newKey(List propertyValues) {
        String[] keyPropertyNames = getDescriptor().getKeyPropertyNames();
        // The list is copied into a String array, so its elements must be Strings or the copy
        // fails with ArrayStoreException.
        return new ObjectKey(keyPropertyNames, (String[])propertyValues.toArray(new String[propertyValues.size()]));
    }

    public PersistentObject retrieveObject(String singlePropertyValue) {
        return retrieveObject(newKey(singlePropertyValue));
    }

    public PersistentObject retrieveObject(String[] compositeKeyValues) {
        return retrieveObject(newKey(compositeKeyValues));
    }

    public PersistentObject retrieveObject(List compositeKeyValues) {
        return retrieveObject(newKey(compositeKeyValues));
    }

    /**
     * Every retrieve overload ends here, handing this factory and the key to the current
     * PersistenceManager.
     */
    public PersistentObject retrieveObject(ObjectKey key) {
        return PersistenceManager.getCurrent().retrieveObject(this, key);
    }

    public void removeFromPersistentCache(String singlePropertyValue) {
        removeFromPersistentCache(newKey(singlePropertyValue));
    }

    public void removeFromPersistentCache(String[] compositeKeyValues) {
        removeFromPersistentCache(newKey(compositeKeyValues));
    }

    public void removeFromPersistentCache(List compositeKeyValues) {
        removeFromPersistentCache(newKey(compositeKeyValues));
    }

    /**
     * Every key-based remove overload ends here.
     */
    public void removeFromPersistentCache(ObjectKey key) {
        PersistenceManager.getCurrent().removeObjectFromPersistentCache(this, key);
    }

    public void removeFromPersistentCache(Object object) {
        PersistenceManager.getCurrent().removeObjectFromPersistentCache(object);
    }

    public Object retrievePersistentData(ObjectKey key) {
        return PersistenceManager.getCurrent().retrievePersistentData(this, key);
    }

    public Object retrievePersistentDataCustom(ObjectKey key) {
        return null;
    }

    public void storePersistentData(ObjectKey key, Object data) {
        Informant.notYetImplemented();
    }

    public void storePersistentDataCustom(ObjectKey key, Object data) {
        Informant.notYetImplemented();
    }

    public Object buildPersistentData(PersistentObject persistentObject) {
        Informant.notYetImplemented();
        return null;
    }

    public Object buildPersistentDataCustom(PersistentObject persistentObject) {
        Informant.notYetImplemented();
        return null;
    }

    /**
     * Hands raw data to the current PersistenceManager, which builds the object with this factory.
     */
    public PersistentObject buildObject(Object data) {
        return PersistenceManager.getCurrent().buildObject(this, data);
    }

    public PersistentObject buildObjectCustom(Object data) {
        return null;
    }

    public Node convertToXml(Object object, String nodeName, Document doc) {
        Informant.implementedBySubclass();
        return null;
    }

    /**
     * Ignores the options and uses the three-argument form, so subclasses need to override only
     * that one.
     */
    public Node convertToXml(Object object, String nodeName, Document doc, XmlOptions options) {
        return convertToXml(object, nodeName, doc);
    }

    public Object convertFromXml(Node node) {
        Informant.implementedBySubclass();
        return null;
    }

    /**
     * Ignores the options and uses the one-argument form.
     */
    public Object convertFromXml(Node node, XmlOptions options) {
        return convertFromXml(node);
    }

    // shortcuts to allow access to the package protected methods

    protected Map getPersistentDataCache(PersistentObject persistentObject) {
        return persistentObject.getPersistentDataCache();
    }


    protected void setPersistentDataCache(PersistentObject persistentObject, Map cache) {
        persistentObject.setPersistentDataCache(cache);
    }
}
