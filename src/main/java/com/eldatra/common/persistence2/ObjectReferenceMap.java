/*
 * Maps property names to ObjectReference values on top of Model. The no-arg and two-short
 * constructors leave the backing map null. Call initialize or the persistence setter first,
 * because get, put, containsKey and remove throw NullPointerException on a null map.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Model;

import java.util.HashMap;
import java.util.Map;

public class ObjectReferenceMap
  extends Model
{
  private Map m_propertyToObjectReferenceMap;

  public ObjectReferenceMap()
  {
    // Empty.
  }

  public ObjectReferenceMap(ObjectReferenceMap anotherMap)
  {
    // Makes a shallow copy, so both maps share the same ObjectReference values; throws
    // NullPointerException if the source map was never set.
    m_propertyToObjectReferenceMap = new HashMap(anotherMap.m_propertyToObjectReferenceMap);
  }

  public ObjectReference get(String property)
  {
    return (ObjectReference)m_propertyToObjectReferenceMap.get(property);
  }

  public void put(String property, ObjectReference objectReference)
  {
    m_propertyToObjectReferenceMap.put(property, objectReference);
  }

  public boolean containsKey(String property)
  {
    return m_propertyToObjectReferenceMap.containsKey(property);
  }

  public ObjectReference remove(String property)
  {
    return (ObjectReference)m_propertyToObjectReferenceMap.remove(property);
  }

  //----------------------------------------------------------------------------------
  // Persistence
  //----------------------------------------------------------------------------------
  /**
   * @daogen:field-getter dao-method=constructor
   */
  public ObjectReferenceMap(short dummyArg1, short dummyArg2)
  {
    super(dummyArg1, dummyArg2);
  }

  /**
   * @daogen:field-getter field=m_propertyToObjectReferenceMap
   */
  public Map getPropertyToObjectReferenceMapPERSISTENCE()
  {
    // Returns the live map, so changes made through it affect this object.
    return m_propertyToObjectReferenceMap;
  }

  /**
   * @daogen:field-setter field=m_propertyToObjectReferenceMap
   */
  public void setPropertyToObjectReferenceMapPERSISTENCE(HashMap propertyToObjectReferenceMap)
  {
    m_propertyToObjectReferenceMap = propertyToObjectReferenceMap;
  }

  public void initialize()
  {
    // Replaces any existing map with an empty one of initial capacity 2, dropping earlier entries.
    m_propertyToObjectReferenceMap = new HashMap(2);
  }
}
