package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**  An ObjectKey identifies a persistent object by a set of named
 *   string properties.
 *  <BR> Use with {@link PersistenceManager}
 */
public class ObjectKey implements Cloneable {

///////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////

    private Map m_properties;

///////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////

    /**  Create a new ObjectKey */
    public ObjectKey () {
        // Sized for two properties. With load factor 1.0 the table does not resize until the entry
        // count exceeds its capacity.
        m_properties = new HashMap (2, 1.0f); //storeage collection has load factor of 1
    }//end constructor

    /**  Create a new ObjectKey
     *   @param aPropertyName the name of the property associated
     *    with this object's id
     *   @param aPropertyValue the key's value */
    public ObjectKey (String aPropertyName, String aPropertyValue) {
        // Capacity 1 with load factor 1.0 holds a single-property key without resizing.
        m_properties = new HashMap (1, 1.0f); //storeage collection has load factor of 1
        setProperty (aPropertyName, aPropertyValue);
    }//end constructor

    /**  Create a new ObjectKey 
     *   @param propertyNames the name of the property associated
     *    with this object's id
     *   @param propertyValues the key's value */
    public ObjectKey (String[] propertyNames, String[] propertyValues) {
        // Reading propertyNames.length first means a null names array fails here with
        // NullPointerException, before the length check.
        m_properties = new HashMap (propertyNames.length);
        // Names and values pair up by index, so the arrays must have equal length. An empty pair
        // of arrays gives a key with no properties.
        if (propertyNames.length != propertyValues.length)
            throw new FetchRuntimeException ("Invalid number of key components");
        else {
            for (int i = 0; i < propertyNames.length; i++) {
                setProperty (propertyNames[i], propertyValues[i]);
            }//end for i < propertyNames.length
        }//end else
    }//end constructor

///////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////

    /**  provides a facility to set the properties associated with this object's
     *   id
     *   @param aPropertyName the name of the property associated
     *    with this object's id
     *   @param aPropertyValue the key's value */
    public void setProperty (String aPropertyName, String aPropertyValue) {
        // Setting a name that is already present replaces its value, so the key keeps one entry
        // per name.
        m_properties.put (aPropertyName, aPropertyValue);
    }//end setProperty

    /**  provides a facility to retrieve a property associated with this
     *   object's id
     *   @param aPropertyName the name of the property associated
     *    with this object's id
     *   @return the requested property or null if not available */
    public String getProperty (String aPropertyName) {
        return (String) m_properties.get(aPropertyName);
    }//end getProperty
    
    /**
     *   Provides a list of all property names defined for this object key
     */
    public Set getPropertyNames () {
        return m_properties.keySet();
    }//end getPropertyNames
    
    /**
     *   Return the number of properties
     */
    public int size () {
        return m_properties.size();
    }//end size

    /** Return the property names and values, sorted by name. */
    @Override
    public String toString() {
        // Copying into a TreeMap makes the output independent of hash order, so equal keys print
        // the same. For example {b=2, a=1} prints as {a=1, b=2}.
        return new TreeMap(m_properties).toString();
    }//end toString
    
    /**  Return a string, suitable for use in a dialog
     *   that displays the keys of the object.
     *   <P>
     *   Method does not reveal the structure of the key
     *   to the user. */
    public String toDisplayString() {
        // Only the values are shown, in name order. For example {b=2, a=1} displays as [1, 2].
        return new TreeMap(m_properties).values().toString();
    }//end toDisplayString

    @Override
    public boolean equals( Object anotherKey ) {
        if (this == anotherKey)
            return true;

        if( !(anotherKey instanceof ObjectKey))
            return false;

        // Two keys are equal when their property maps are equal, whatever order the properties
        // were set in.
        return m_properties.equals((((ObjectKey)anotherKey).m_properties));
    }//end equals

    @Override
    public int hashCode()
    {
        // This stays consistent with equals because both depend only on the map. Changing a
        // property after the key is stored in a hash collection changes its hash.
        return m_properties.hashCode();
    }

    /**  Returns a shallow copy of this object */
    @Override
    public Object clone () {
        try {
            // The copy is shallow, so it shares m_properties with this key. Calling setProperty on
            // either one changes both.
            return super.clone();
        }//end try
        catch (CloneNotSupportedException e) {
            // Not reached, since this class implements Cloneable.
            return null;
        }//end catch
    }//end clone

}//end ObjectKey
