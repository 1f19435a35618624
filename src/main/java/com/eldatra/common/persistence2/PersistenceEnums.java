/*
 * Defines seven four-valued type-safe enumerations on the commons-lang Enum class and re-exports
 * every value as a public constant of the outer class. Each enumeration has an All value, a None
 * value and two opposing values. These are held in private fields, so other code reaches them
 * through these constants or through the getEnum, getEnumMap, getEnumList and iterator methods.
 * Each value registers under its name with its own class when that class initializes, so lookups
 * are per class.
 */
package com.eldatra.common.persistence2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersistenceEnums
{
  /**
   * Reading any of these constants initializes RecursivityEnum, whose static fields create and
   * register its four values first. The outer class may read those private fields because both
   * classes share one top-level class.
   */
  public static final RecursivityEnum RECURSE_ALL = RecursivityEnum.ALL;
  public static final RecursivityEnum RECURSE_DEPENDENT = RecursivityEnum.DEPENDENDENT;
  public static final RecursivityEnum RECURSE_INDEPENDENT = RecursivityEnum.INDEPENDENDENT;
  public static final RecursivityEnum RECURSE_NONE = RecursivityEnum.NONE;

  /**
   * In every group, the _AND_NOT_ constant is the All value and the NEITHER_ constant is the None
   * value, with the two opposing values between them.
   */
  public static final InstantiatedEnum INSTANTIATED_AND_NOT_INSTANTIATED = InstantiatedEnum.ALL;
  public static final InstantiatedEnum INSTANTIATED = InstantiatedEnum.INSTANTIATED;
  public static final InstantiatedEnum NOT_INSTANTIATED = InstantiatedEnum.NOT_INSTANTIATED;
  public static final InstantiatedEnum NEITHER_INSTANTIATED_NOR_NOT_INSTANTIATED = InstantiatedEnum.NONE;

  public static final RemovedEnum REMOVED_AND_NOT_REMOVED = RemovedEnum.ALL;
  public static final RemovedEnum REMOVED = RemovedEnum.REMOVED;
  public static final RemovedEnum NOT_REMOVED = RemovedEnum.NOT_REMOVED;
  public static final RemovedEnum NEITHER_REMOVED_NOR_NOT_REMOVED = RemovedEnum.NONE;

  public static final AccessibilityEnum ACCESSIBLE_AND_NOT_ACCESSIBLE = AccessibilityEnum.ALL;
  public static final AccessibilityEnum ACCESSIBLE = AccessibilityEnum.ACCESSIBLE;
  public static final AccessibilityEnum NOT_ACCESSIBLE = AccessibilityEnum.NOT_ACCESSIBLE;
  public static final AccessibilityEnum NEITHER_ACCESSIBLE_NOR_NOT_ACCESSIBLE = AccessibilityEnum.NONE;

  /**
   * These are DependencyEnum objects, distinct from the RecursivityEnum values of the same names,
   * so DEPENDENDENT == RECURSE_DEPENDENT is false even though both are named Dependent.
   */
  public static final DependencyEnum DEPENDENDENT_AND_INDEPENDENT = DependencyEnum.ALL;
  public static final DependencyEnum DEPENDENDENT = DependencyEnum.DEPENDENDENT;
  public static final DependencyEnum INDEPENDENDENT = DependencyEnum.INDEPENDENDENT;
  public static final DependencyEnum NEITHER_DEPENDENT_NOR_INDEPENDENDENT = DependencyEnum.NONE;

  public static final TransienceEnum TRANSIENT_AND_NOT_TRANSIENT = TransienceEnum.ALL;
  public static final TransienceEnum TRANSIENT = TransienceEnum.TRANSIENT;
  public static final TransienceEnum NOT_TRANSIENT = TransienceEnum.NOT_TRANSIENT;
  public static final TransienceEnum NEITHER_TRANSIENT_NOR_NOT_TRANSIENT = TransienceEnum.NONE;

  public static final CollectionEnum COLLECTION_AND_NOT_COLLECTION = CollectionEnum.ALL;
  public static final CollectionEnum COLLECTION = CollectionEnum.COLLECTION;
  public static final CollectionEnum NOT_COLLECTION = CollectionEnum.NOT_COLLECTION;
  public static final CollectionEnum NEITHER_COLLECTION_NOR_NOT_COLLECTION = CollectionEnum.NONE;

  /**
   * Final, with a private constructor that only code in this file can call, so the four values can
   * be compared with ==.
   */
  public static final class RecursivityEnum
    extends org.apache.commons.lang.enums.Enum
  {
    /**
     * The commons-lang Enum constructor registers the instance under this name for this class; a
     * second instance using a name already taken in the class is rejected.
     */
    private RecursivityEnum(String value)
    {
      super(value);
    }

    /**
     * Declaration order sets the order that getEnumList and iterator return: All, Dependent,
     * Independent, None.
     */
    private static final RecursivityEnum ALL = new RecursivityEnum("All");
    private static final RecursivityEnum DEPENDENDENT = new RecursivityEnum("Dependent");
    private static final RecursivityEnum INDEPENDENDENT = new RecursivityEnum("Independent");
    private static final RecursivityEnum NONE = new RecursivityEnum("None");

    /**
     * Exact, case-sensitive lookup by name: for example, getEnum("Independent") returns the
     * INDEPENDENDENT value, and an unknown name returns null.
     */
    public static RecursivityEnum getEnum(String name)
    {
      return (RecursivityEnum) getEnum(RecursivityEnum.class, name);
    }

    public static Map getEnumMap()
    {
      // Unmodifiable map from each name to its value, for example "None" to NONE.
      return getEnumMap(RecursivityEnum.class);
    }

    public static List getEnumList()
    {
      // Unmodifiable list of the four values in declaration order.
      return getEnumList(RecursivityEnum.class);
    }

    public static Iterator iterator()
    {
      // Walks the same sequence as getEnumList.
      return iterator(RecursivityEnum.class);
    }
  }

  /**
   * Built the same way as RecursivityEnum; only the names differ.
   */
  public static final class InstantiatedEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private InstantiatedEnum(String value)
    {
      super(value);
    }

    private static final InstantiatedEnum ALL = new InstantiatedEnum("All");
    private static final InstantiatedEnum INSTANTIATED = new InstantiatedEnum("Instantiated");
    private static final InstantiatedEnum NOT_INSTANTIATED = new InstantiatedEnum("NotInstantiated");
    private static final InstantiatedEnum NONE = new InstantiatedEnum("None");

    /**
     * getEnum("NotInstantiated"), with no space, returns NOT_INSTANTIATED. getEnum("All") here
     * returns this class's All value, never another class's.
     */
    public static InstantiatedEnum getEnum(String name)
    {
      return (InstantiatedEnum) getEnum(InstantiatedEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(InstantiatedEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(InstantiatedEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(InstantiatedEnum.class);
    }
  }

  public static final class RemovedEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private RemovedEnum(String value)
    {
      super(value);
    }

    /**
     * Order for getEnumList and iterator: All, Removed, NotRemoved, None.
     */
    private static final RemovedEnum ALL = new RemovedEnum("All");
    private static final RemovedEnum REMOVED = new RemovedEnum("Removed");
    private static final RemovedEnum NOT_REMOVED = new RemovedEnum("NotRemoved");
    private static final RemovedEnum NONE = new RemovedEnum("None");

    public static RemovedEnum getEnum(String name)
    {
      return (RemovedEnum) getEnum(RemovedEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(RemovedEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(RemovedEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(RemovedEnum.class);
    }
  }


  public static final class AccessibilityEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private AccessibilityEnum(String value)
    {
      super(value);
    }

    private static final AccessibilityEnum ALL = new AccessibilityEnum("All");
    /**
     * getEnum finds ACCESSIBLE only by the name exactly as written here; any other spelling
     * returns null.
     */
    private static final AccessibilityEnum ACCESSIBLE = new AccessibilityEnum("Accesible");
    private static final AccessibilityEnum NOT_ACCESSIBLE = new AccessibilityEnum("NotAccessible");
    private static final AccessibilityEnum NONE = new AccessibilityEnum("None");

    public static AccessibilityEnum getEnum(String name)
    {
      return (AccessibilityEnum) getEnum(AccessibilityEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(AccessibilityEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(AccessibilityEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(AccessibilityEnum.class);
    }
  }

  public static final class DependencyEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private DependencyEnum(String value)
    {
      super(value);
    }

    private static final DependencyEnum ALL = new DependencyEnum("All");
    private static final DependencyEnum DEPENDENDENT = new DependencyEnum("Dependent");
    private static final DependencyEnum INDEPENDENDENT = new DependencyEnum("Independent");
    private static final DependencyEnum NONE = new DependencyEnum("None");

    public static DependencyEnum getEnum(String name)
    {
      return (DependencyEnum) getEnum(DependencyEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(DependencyEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(DependencyEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(DependencyEnum.class);
    }
  }

  public static final class TransienceEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private TransienceEnum(String value)
    {
      super(value);
    }

    private static final TransienceEnum ALL = new TransienceEnum("All");
    private static final TransienceEnum TRANSIENT = new TransienceEnum("Transient");
    /**
     * This name contains a space, so getEnum("Not Transient") returns NOT_TRANSIENT while
     * getEnum("NotTransient") returns null.
     */
    private static final TransienceEnum NOT_TRANSIENT = new TransienceEnum("Not Transient");
    private static final TransienceEnum NONE = new TransienceEnum("None");

    public static TransienceEnum getEnum(String name)
    {
      return (TransienceEnum) getEnum(TransienceEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(TransienceEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(TransienceEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(TransienceEnum.class);
    }
  }

  public static final class CollectionEnum
    extends org.apache.commons.lang.enums.Enum
  {
    private CollectionEnum(String value)
    {
      super(value);
    }

    private static final CollectionEnum ALL = new CollectionEnum("All");
    /**
     * getEnum("Collection") and getEnum("NotCollection") return these two values; the list order
     * is All, Collection, NotCollection, None.
     */
    private static final CollectionEnum COLLECTION = new CollectionEnum("Collection");
    private static final CollectionEnum NOT_COLLECTION = new CollectionEnum("NotCollection");
    private static final CollectionEnum NONE = new CollectionEnum("None");

    public static CollectionEnum getEnum(String name)
    {
      return (CollectionEnum) getEnum(CollectionEnum.class, name);
    }

    public static Map getEnumMap()
    {
      return getEnumMap(CollectionEnum.class);
    }

    public static List getEnumList()
    {
      return getEnumList(CollectionEnum.class);
    }

    public static Iterator iterator()
    {
      return iterator(CollectionEnum.class);
    }
  }
}
