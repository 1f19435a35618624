/*
 * Holds a reference in one of three forms: a single Key, a list or a map. The forms that are not
 * used stay null. Each package-private constructor sets one form and delegates to the private
 * three-argument constructor. The PERSISTENCE-suffixed members and the two-short constructor carry
 * daogen tags, and the persistence layer fills the fields through those setters.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This persistent class defines an object reference.
 */
public class ObjectReference
{
  //----------------------------------------------------------------------------------
  // Member Fields
  //----------------------------------------------------------------------------------
  private Key m_key;
  /**
   * Set through the List constructor or through setKeyListPERSISTENCE, which accepts only an
   * ArrayList.
   */
  private List m_keyList;
  private Map m_map;

  //----------------------------------------------------------------------------------
  // Class Fields
  //----------------------------------------------------------------------------------
  private static final Transformer NAME_TO_CLASS_TRANSFORMER = new Transformer()
  {
    // Turns a fully qualified class name into its Class; an unknown name is rethrown as
    // FetchRuntimeException wrapping the ClassNotFoundException.
    public Object transform(Object input)
    {
      try
      {
        return Class.forName((String)input);
      }
      catch (ClassNotFoundException e)
      {
        throw new FetchRuntimeException(e);
      }
    }
  };

  private static final Transformer CLASS_TO_NAME_TRANSFORMER = new Transformer()
  {
    public Object transform(Object input)
    {
      // Inverse of the transformer above: for example, String.class becomes "java.lang.String".
      return ((Class)input).getName();
    }
  };

  //----------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------
  ObjectReference()
  {
    // Leaves all three fields null, the same state the two-short constructor produces.
    this(null, null, null);
  }

  ObjectReference(Key key)
  {
    this(key, null, null);
  }

  ObjectReference(List keyList)
  {
    this(null, keyList, null);
  }

  ObjectReference(Map map)
  {
    this(null, null, map);
  }

  /**
   * @daogen:dao-method
   */
  private ObjectReference(Key key, List keyList, Map map)
  {
    m_key = key;
    m_keyList = keyList;
    m_map = map;
  }

  //----------------------------------------------------------------------------------
  // Public Instance Methods
  //----------------------------------------------------------------------------------
  public Key getKey()
  {
    return m_key;
  }

  public List getKeyList()
  {
    return m_keyList;
  }

  public Map getMap()
  {
    return m_map;
  }

  //----------------------------------------------------------------------------------
  // Persistence
  //----------------------------------------------------------------------------------
  /**
   * @daogen:field-getter dao-method=constructor
   */
  public ObjectReference(short constructorArg1, short constructorArg2)
  {
    // Both short arguments are ignored, and the two matching getters below always return 0.
    this(null, null, null);
  }

  /**
   * @daogen:field-setter dao-method=constructor
   */
  public short getConstructorArg1PERSISTENCE()
  {
    return 0;
  }

  /**
   * @daogen:field-setter dao-method=constructor
   */
  public short getConstructorArg2PERSISTENCE()
  {
    return 0;
  }

  /**
   * @daogen:field-setter field=m_key
   */
  public void setKeyPERSISTENCE(Key key)
  {
    m_key = key;
  }

  /**
   * @daogen:field-setter field=m_keyList
   */
  public void setKeyListPERSISTENCE(ArrayList keyList)
  {
    m_keyList = keyList;
  }

  /**
   * @daogen:field-setter field=m_map
   */
  public void setMapPERSISTENCE(HashMap map)
  {
    // Accepts only a HashMap, although the constructor and getMap use the Map type.
    m_map = map;
  }

  //----------------------------------------------------------------------------------
  // Object Methods
  //----------------------------------------------------------------------------------
  public String toString()
  {
    ToStringBuilder builder = new ToStringBuilder(this);
    // Null fields print as <null>; for example, a Key-only reference ends with
    // keyList=<null>,map=<null>.
    builder.append("key", this.getKey()).append("keyList", this.getKeyList()).append("map", this.getMap());
    return builder.toString();
  }
}
