/*
 * Model objects that sit in an ownership tree and are identified by keys, with owner and relative
 * key kept as properties of the PropertiedObject base. Construction writes both fields directly,
 * then runs initialize() and initializeNew(). The absolute key is computed on demand by walking up
 * the owner chain and joining each owner's absolute key with the model's relative key. Equality,
 * hashing, ordering and display all come from these keys. The dependent-object hooks consult the
 * class descriptor's field descriptors to decide when a property value should take this model as
 * its owner.
 */
package com.eldatra.common.data.mvc;

import com.eldatra.common.data.object.PropertiedObject;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.persistence2.ClassDescriptor;
import com.eldatra.common.persistence2.FieldDescriptor;

import java.lang.reflect.Field;

import org.apache.commons.lang.ObjectUtils;

public abstract class Model
    extends PropertiedObject
    implements Comparable, Cloneable
{
  ////////////// NON INSTANCE CONSTANTS

    /**
     * The name of the relative key property.
     */
    public final static String PROPERTY_RELATIVE_KEY = "relativeKey";

    /**
     * The name of the owner property.
     */
    public final static String PROPERTY_OWNER = "owner";

    public static final short PERSISTENCE_A = 0;
  public static final short PERSISTENCE_B = 0;

  /**
   * Persistence-layer constructor: it runs initialize() but, unlike the (owner, relativeKey)
   * constructor, not initializeNew(), and it leaves owner and relative key null.
   */
  public Model(short constructorArg1, short constructorArg2)
  {
    // Invoke the initialize() method for each super class.  See
    // base class, PropertiedObject, for details.
    initialize();
    return;
  }

  public short getConstructorArg1PERSISTENCE()
  {
    return PERSISTENCE_A;
  }
  public short getConstructorArg2PERSISTENCE()
  {
    return PERSISTENCE_B;
  }


  ////////////// INSTANCE VARIABLES

  private Key m_relativeKey;
  private Model m_owner;


  ////////////// CONSTRUCTORS

  public Model()
  {    
    this((Model)null, (Key)null);
  }


  public Model(Model owner)
  {
    this(owner, (Key)null);
  }

  public Model(Key absoluteKey)
  {
    Key ownerKey = absoluteKey.getOwnerKey();
    Class keyClass = ownerKey.getObjectClass();

    Key ownerRelativeKey = absoluteKey.getRelativeKey();
    // to do:  create owner

    Informant.notYetImplemented();
  }


  /**
   * Main constructor that the no-argument and owner-only constructors delegate to. Owner and key
   * go straight into the fields, so validateRelativeKey does not run here and a key that carries
   * an owner key is accepted, unlike through setRelativeKey.
   */
  public Model(Model owner, Key relativeKey)
  {
    // Set the owner directly, without validation.
    m_owner = owner;

    // Set the relative key directly, without validation.
    m_relativeKey = relativeKey;

    // The following code executes bottom-up and initializes
    // not only this class's member variables, but all super
    // classes' member variables as well.
    initialize();

    // The following code executes top-down and allows classes
    // the opportunity to do anything they need to after the
    // entire tree has been constructed.
    initializeNew();

    return;
  }


  public void initialize()
  {
  }


  /**
   * A new object has been constructed by the caller (either a subclass or user
   * program or by a client factory).
   */
  public void initializeNew()
  {
  }


  /**
   * An existing object is being reconstructed based on having been loaded from
   * a persistent source such as a database or file.
   */
  public void initializeLoad()
  {
  }


  ////////////// CLONE SUPPORT
  public Object clone()
      throws CloneNotSupportedException
  {
    // The copy starts out without an owner.
    Model clone = (Model) super.clone();
    // Clearing the owner keeps the copy out of the original's ownership tree until a new owner is
    // set on it.
    clone.m_owner = null;
    return clone;
  }

  /**
   Returns the class descriptor for this object's class.
   */
  public ClassDescriptor getClassDescriptor()
  {
    ClassDescriptor classDescriptor;
    classDescriptor = ClassDescriptor.getDescriptor(getClass());
    return classDescriptor;
  }


  ////////////// ACCESSORS

  public Model getOwner()
  {
    Model value = (Model) this.getPropertyValue(PROPERTY_OWNER);
    return value;
  }

  public boolean setOwner(Model value)
  {
    boolean changed = this.setPropertyValue(PROPERTY_OWNER, value);
    return changed;
  }

  public boolean hasOwner()
  {
    boolean hasOwner = false;

    Model owner = getOwner();
    if (owner != null)
    {
      hasOwner = true;
    }


    return hasOwner;
  }




    public Key getRelativeKey()
    {
        Key value = (Key) this.getPropertyValue(PROPERTY_RELATIVE_KEY);
        return value;
    }

    public boolean setRelativeKey(Key value)
    {
        // Validation runs first, so a rejected key throws before the stored property is touched.
        validateRelativeKey(value);
        boolean changed = this.setPropertyValue(PROPERTY_RELATIVE_KEY, value);
        return changed;
    }

    public void validateRelativeKey(Key value)
    {
        // A null key is allowed and clears the relative key; only a non-null key carrying an owner
        // key is refused, because getAbsoluteKey supplies the owner part from the model's owner.
        if (value != null)
        {
            if (value.hasOwnerKey())
            {
                throw new RelativeKeyHasOwnerException(value);
            }
        }
    }



    /**
     * Computed recursively up the owner chain. Example: an owner with relative key A and no owner
     * of its own has absolute key A, and its child with relative key B gets Key.newInstance(A, B).
     * A null relative key yields null even when an owner exists, and an owner whose absolute key
     * is null makes the child's call throw FetchRuntimeException.
     */
    public Key getAbsoluteKey()
    {
        Key absoluteKey = null;
        Key relativeKey = getRelativeKey();
        if (relativeKey == null)
        {
            absoluteKey = null;
        }
        else
        {
            if (getOwner() == null)
            {
                absoluteKey = relativeKey;
            }
            else
            {
                Key ownerAbsoluteKey = getOwner().getAbsoluteKey();
                if (ownerAbsoluteKey == null)
                {
                    String msg = "Can not build absolute key for model because owner is non-null, but "
                                + "owner has a null absolute key: "
                            + " model='"
                            + toString()
                            + "'"
                             + " owner='"
                             + getOwner()
                             + "'.";
                    throw new FetchRuntimeException(msg);
                }
                else
                {
                    absoluteKey = Key.newInstance(ownerAbsoluteKey, relativeKey);
                }
            }
        }
        return absoluteKey;
    }


    ////////////// OVERRIDES

    protected PropertiedObject getDependentObjectOwner(String propertyName,
                                                       Object possiblyDependentObject)
    {
        // The value's current owner is reported only when the value is a Model and the named
        // property's field descriptor is marked dependent; null values, non-Model values and
        // non-dependent properties give null.
        PropertiedObject owner = null;
        if (possiblyDependentObject == null)
        {
        }
        else if (! (possiblyDependentObject instanceof Model))
        {
        }
        else
        {
            FieldDescriptor fieldDescriptor
                    = this.getClassDescriptor().getFieldDescriptor(propertyName, true);
            if (fieldDescriptor.isDependent())
            {
                owner = ((Model) possiblyDependentObject).getOwner();
            }
        }
        return owner;
    }



    protected boolean setDependentObjectOwner(String propertyName,
                                                 Object possiblyDependentObject)
    {
        boolean modified = false;

        if (possiblyDependentObject == null)
        {
        }
        else if (! (possiblyDependentObject instanceof Model))
        {
        }
        else
        {
            FieldDescriptor fieldDescriptor
                = this.getClassDescriptor().getFieldDescriptor(propertyName, true);
            if (fieldDescriptor.isDependent())
            {
                ((Model) possiblyDependentObject).setOwner(this);
                // True whenever the dependent branch runs, even if the value already had this
                // model as its owner.
                modified = true;
            }
        }


        return modified;
    }



  protected boolean clearDependentObjectOwner(String propertyName, 
                                                 Object possiblyDependentObject)
  {
      boolean modified = false;

      Model previousOwner
              = (Model) getDependentObjectOwner(propertyName, possiblyDependentObject);
      // Only a value currently owned by this model is detached, so a dependent value that has
      // since moved to another owner keeps that owner.
      if (previousOwner == null)
      {
      }
      else if (previousOwner != this)
      {
      }
      else
      {
              ((Model) possiblyDependentObject).setOwner(null);
              modified = true;
      }


    return modified;
  }



    /**
     * Resolves a property name to its reflective Field through this class's descriptor; an unknown
     * name throws FetchRuntimeException naming both the class and the property.
     */
    protected Field getPropertyField(String propertyName)
    {
        Field propertyField = null;

        FieldDescriptor fieldDescriptor
                = getClassDescriptor().getFieldDescriptor(propertyName, true);
        if (fieldDescriptor == null)
        {
            throw new FetchRuntimeException("Class '"
                    + getClass()
                    + "' does not have property defined: '"
                    + propertyName
                    + "'.");
        }
        propertyField = fieldDescriptor.getMember();

        return propertyField;
    }




    ////////////// UTILITY


    public Model shallowCopy()
    {
        Informant.notYetImplemented();

        return null;
    }



    public Model deepCopy()
    {
        Informant.notYetImplemented();

        return null;
    }


    public boolean keysEqual(Model another)
    {
        boolean equal = false;

        if (another == null)
        {
            equal = false;
        }
        else if (this == another)
        {
            equal = true;
        }
        else
        {
            Key myKey = getAbsoluteKey();
            Key yourKey = another.getAbsoluteKey();
            // Two distinct models whose absolute keys are both null never count as equal, even
            // though ObjectUtils.equals alone would treat two nulls as equal.
            equal = (myKey != null) && ObjectUtils.equals(myKey, yourKey);
        }

        return equal;
    }


    public boolean valuesEqual(Model another)
    {
        Informant.notYetImplemented();
        return false;
    }

    public boolean keysAndValuesEqual(Model another)
    {
        // The && short-circuits, so valuesEqual is consulted only when the keys match.
        boolean equal = (keysEqual(another)) &&
                        (valuesEqual(another));
        return equal;
    }


    ////////////// DISPLAY

    public String toString()
    {
        // A model whose relative key displays as abc renders as its Class's toString, such as
        // "class" plus the class name, followed by [abc]; with no key the brackets are empty.
        return getClass() + "[" + toDisplayString() + "]";
    }

    public String toDisplayString()
    {
        String displayString = "";
        Key key = getRelativeKey();
        if (key == null)
        {
          displayString = "";
        }
        else
        {
          // Only the relative part is shown, so models under different owners with the same
          // relative key display alike.
          displayString = key.toStringRelativeOnly();
        }
        return displayString;
    }

    ////////////// IDENTITY

    public boolean equals(Object anotherObject)
    {
        boolean equals = false;
        if (anotherObject == null)
        {
            equals = false;
        }
        else if (this == anotherObject)
        {
            equals = true;
        }
        else if (! anotherObject.getClass().equals(getClass()))
        {
            equals = false;
        }
        else
        {
            equals = keysEqual((Model) anotherObject);
        }
        return equals;
    }



    public int hashCode()
    {
        int hashCode = 0;

        // The hash comes from the relative key alone, 0 when there is none; unlike equals, no
        // owner lookup happens here.
        Key key = getRelativeKey();
        if (key != null)
        {
            hashCode = key.hashCode();
        }

        return hashCode;
    }


    public int compareTo(Object anotherObject)
    {
        // The argument must be a Model, and both models need a non-null absolute key because
        // myKey.compareTo is called directly; the order is that of the absolute keys.
        Key yourKey = ((Model) anotherObject).getAbsoluteKey();
        Key myKey = this.getAbsoluteKey();
        int diff = myKey.compareTo(yourKey);
        return diff;
    }

}
