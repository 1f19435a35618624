package com.eldatra.common.persistence2;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Describes one persistent field of a described class: its type, optional collection and map key
 * types, dependency flags and the reflective member and accessors used to reach it.
 */
public class FieldDescriptor
{

  private ClassDescriptor m_classDescriptor;
  private String m_name;
  private Class m_fieldClass;
  private Class m_collectionClass;
  private Class m_mapKeyClass;
  private boolean m_dependent;
  private boolean m_mapKeyDependent;
  private boolean m_transient;

  private Field m_member;
  private Method m_getMethod;
  private Method m_setMethod;

  public FieldDescriptor(String name, ClassDescriptor classDescriptor)
  {
    setName(name);
    setClassDescriptor(classDescriptor);
  }

  @Override
  public String toString()
  {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("class", getClassDescriptor().getDescribedClass());
    builder.append("name", getName());
    builder.append("type", getFieldClass());
    if (isCollection())
    {
      builder.append("collectionClass", getCollectionClass());
    }
    return builder.toString();
  }

  /**
   * Returns the ClassDescriptor for the class containing this FieldDescriptor.
   */
  public ClassDescriptor getClassDescriptor()
  {
    return m_classDescriptor;
  }

  /**
   * Sets the ClassDescriptor for the class containing this FieldDescriptor.
   */
  public void setClassDescriptor(ClassDescriptor classDescriptor)
  {
    m_classDescriptor = classDescriptor;
  }

  /**
   * Returns the ClassDescriptor for the Field's class.
   */
  public ClassDescriptor getFieldClassDescriptor()
  {
    // The descriptor may be null for an undescribed class; isAccessible relies on that case.
    return ClassDescriptor.getDescriptor(getFieldClass());
  }

  /**
   * Returns the ClassDescriptor for the Field's map key class, or null if
   * the field is not a Map.
   * <p>
   * Throws exception if the field is a Map but has no map key class.
   */
  public ClassDescriptor getMapKeyClassDescriptor()
  {
    // A map field must have a key class; asking for its descriptor without one is treated as a
    // configuration error rather than returning null.
    if (isMapCollection())
    {
      if (getMapKeyClass() == null)
      {
        String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' has field '" + getName() + "' marked as map but does have nor map key class.";
        throw new FetchRuntimeException(msg);
      }
      return ClassDescriptor.getDescriptor(getMapKeyClass());
    }
    return null;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public java.lang.reflect.Field getMember()
  {
    return m_member;
  }

  public void setMember(java.lang.reflect.Field member)
  {
    m_member = member;
  }

  public Class getFieldClass()
  {
    return m_fieldClass;
  }

  public void setFieldClass(Class fieldClass)
  {
    m_fieldClass = fieldClass;
  }

  public Class getMapKeyClass()
  {
    return m_mapKeyClass;
  }

  public void setMapKeyClass(Class mapKeyClass)
  {
    m_mapKeyClass = mapKeyClass;
  }

  public Method getGetMethod()
  {
    return m_getMethod;
  }

  public void setGetMethod(Method getMethod)
  {
    m_getMethod = getMethod;
  }

  public Method getSetMethod()
  {
    return m_setMethod;
  }

  public void setSetMethod(Method setMethod)
  {
    m_setMethod = setMethod;
  }

  public boolean isCollection()
  {
    // Setting a collection class is what makes this a collection field; the field class then means
    // the element or value type.
    return m_collectionClass != null;
  }

  public boolean isMapCollection()
  {
    // Covers Map itself and any subtype, so a HashMap collection class also counts as a map.
    return isCollection()
           && Classes.isSameAsOrIsSubclassOf(m_collectionClass, Map.class);
  }

  public Class getCollectionClass()
  {
    return m_collectionClass;
  }

  public void setCollectionClass(Class collectionClass)
  {
    m_collectionClass = collectionClass;
  }

  public boolean isDependent()
  {
    return m_dependent;
  }

  public void setDependent(boolean dependent)
  {
    m_dependent = dependent;
  }

  public boolean isMapKeyDependent()
  {
    return m_mapKeyDependent;
  }

  public void setMapKeyDependent(boolean mapKeyDependent)
  {
    m_mapKeyDependent = mapKeyDependent;
  }

  public boolean isIndependent()
  {
    return !isDependent();
  }

  public boolean isMapKeyIndependent()
  {
    return !isMapKeyDependent();
  }

  public boolean isTransient()
  {
    return m_transient;
  }

  public void setTransient(boolean isTransient)
  {
    m_transient = isTransient;
  }

  /**
  * Returns whether the field is accessible based on the accessibility of
  * the class of the field.  Returns false if the field class has no descriptor.
  */
  public boolean isAccessible()
  {
    boolean isAccessible = false;
    ClassDescriptor fieldClassDescriptor = getFieldClassDescriptor();
    if (fieldClassDescriptor != null)
    {
      isAccessible = fieldClassDescriptor.isAccessible();
    }
    return isAccessible;
  }

  /**
  * Returns whether the a map field is accessible based on the accessibility
  * of class of the map keys.
  * <p>
  * Simply returns false for non-Map fields.
  */
  public boolean isMapKeyAccessible()
  {
    boolean isMapKeyAccessible = false;
    if (isMapCollection())
    {
      // This call throws if the map has no key class, so an incomplete map field fails here
      // instead of reporting false.
      ClassDescriptor classDescriptor = getMapKeyClassDescriptor();
      if (classDescriptor != null)
      {
        isMapKeyAccessible = classDescriptor.isAccessible();
      }
    }
    return isMapKeyAccessible;
  }

  /**
   * Sets the Field represented by this FieldDescriptor using the its name.
   * <p>
   * If the matching Field can not be found, an exception is thrown.
   */
  public void setMemberName(String memberName)
  {
    Field member = null;
    // An empty name clears the member instead of looking one up; a null name throws
    // NullPointerException.
    if (!memberName.equals(""))
    {
      // The lookup is told not to fail so the missing member is reported with the class and member
      // name below.
      member = ReflectionUtils.getField(getClassDescriptor().getDescribedClass(), memberName, false); // don't fail if not found. will catch that below
      if (member == null)
      {
        String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' does not have member '" + memberName + "'.";
        throw new FetchRuntimeException(msg);
      }
    }
    setMember(member);
  }

  /**
   * Returns the name of the get method represented by this FieldDescriptor.
   */
  public String getGetMethodName()
  {
    if (getGetMethod() == null)
    {
      return "";
    }
    return getGetMethod().getName();
  }

  /**
   * Sets the getter method represented by this FieldDescriptor using the
   * methods name.
   * <p>
   * If the matching getter Method can not be found, an exception is thrown.
   */
  public void setGetMethodName(String getMethodName)
  {
    Method method = null;
    if (!getMethodName.equals(""))
    {
      try
      {
        // Only methods declared on the described class itself are found, not inherited ones, and
        // the getter must take no arguments.
        method = getClassDescriptor().getDescribedClass().getDeclaredMethod(getMethodName, (Class[])null);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' does not have getter method '" + getMethodName + "()'.";
        throw new FetchRuntimeException(msg, e);
      }
    }
    setGetMethod(method);
  }

  /**
   * Returns the name of the set method represented by this FieldDescriptor.
   */
  public String getSetMethodName()
  {
    if (getSetMethod() == null)
    {
      return "";
    }
    return getSetMethod().getName();
  }

  /**
   * Sets the setter method represented by this FieldDescriptor by searching
   * for the method via its name.
   * <p>
   * If the matching setter Method can not be found, an exception is thrown.
   */
  public void setSetMethodName(String setMethodName)
  {
    Method method = null;
    if (!setMethodName.equals(""))
    {
      // The parameter types looked for depend on the field's shape, so collection and field
      // classes should be set before this is called.
      if (!isCollection())
      {
        // not a collection so just look for a method with the declared set method's name and one parameter of the declared type
        try
        {
          Class[] parameterTypes = {getFieldClass()};
          method = getClassDescriptor().getDescribedClass().getDeclaredMethod(setMethodName, parameterTypes);
        }
        catch (NoSuchMethodException e)
        {
          String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' does not have setter method '" + setMethodName + "(" + getFieldClass() + ")'.";
          throw new FetchRuntimeException(msg, e);
        }
      }
      else
      {
        // must be a collection of some type
        if (isMapCollection())
        {
          // is a map so method may be of any name but has 2 parameters, one of the key type, one of the value type OR one of the Map type
          boolean isAddOrPutMethod = setMethodName.startsWith("add") || setMethodName.startsWith("put");
          Class[] parameterTypes;
          String parameterTypesString;
          if (isAddOrPutMethod)
          {
            parameterTypes = new Class[2];
            parameterTypes[0] = getMapKeyClass();
            parameterTypes[1] = getFieldClass();
            // A missing map key class fails here with NullPointerException before the lookup is
            // tried.
            parameterTypesString = parameterTypes[0].getName() + "," + parameterTypes[1].getName();
          }
          else
          {
            parameterTypes = new Class[1];
            parameterTypes[0] = getCollectionClass();
            parameterTypesString = parameterTypes[0].getName();
          }
          try
          {
            method = getClassDescriptor().getDescribedClass().getDeclaredMethod(setMethodName, parameterTypes);
          }
          catch (NoSuchMethodException e)
          {
            String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' does not have setter method '" + setMethodName + "(" + parameterTypesString + ")'.";
            throw new FetchRuntimeException(msg, e);
          }
        }
        else
        {
          // a non-map collection, such as a List or Set
          boolean isAddMethod = setMethodName.startsWith("add");
          Class[] parameterTypes = new Class[1];
          if (isAddMethod)
          {
            // is an add method, so look for method with 1 parameter of the field class type
            parameterTypes[0] = getFieldClass();
          }
          else
          {
            // a List or Set so look for method with one parameter of the List or Set type
            parameterTypes[0] = getCollectionClass();
          }
          try
          {
            method = getClassDescriptor().getDescribedClass().getDeclaredMethod(setMethodName, parameterTypes);
          }
          catch (NoSuchMethodException e)
          {
            String parameterTypesString = null;
            String msg = "Class '" + getClassDescriptor().getDescribedClass() + "' does not have setter method '" + setMethodName + "(";
            // The guard keeps a null element type from being printed as part of the signature.
            if (parameterTypes.length > 0 && parameterTypes[0] != null)
            {
              parameterTypesString = parameterTypes[0].getName();
              msg += parameterTypesString;
            }
            msg += ")'.";
            throw new FetchRuntimeException(msg, e);
          }
        }
      }
    }
    setSetMethod(method);
  }

}
