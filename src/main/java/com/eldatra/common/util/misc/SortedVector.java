package com.eldatra.common.util.misc;

import com.eldatra.common.error.DuplicateValueException;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A vector that sorts its elements by name upon adding. The elements must be 
 * instances of NamedObject.  No duplicate names are allowed in the vector. 
 * Note that ENTITIES ARE NOT COPIED: only their references are stored.
 * @see NamedObject
 * @see Vector
 *
 */
public class SortedVector  {

  /**
   * Kept in ascending order of name by add(); lookup by name still scans linearly.
   */
  private Vector m_elements;





  //
  // CONSTRUCTORS
  //


  /**
   * Creates a sorted vector with the given capacity.
   * @param anInitialCapacity The initial capacity of the vector
   */
  public SortedVector(int anInitialCapacity) {
    m_elements = new Vector(anInitialCapacity);
  }


  /** Adds all elements of the given list to the new vector.
   */
  public SortedVector(List aList) throws DuplicateValueException {
    // The capacity is preset to the list size; elements are added one by one, so the input order
    // does not matter, and a duplicate name stops construction with an exception.
    this(aList.size());
    ListIterator aListIterator = aList.listIterator();
    while (aListIterator.hasNext()) {
      add((NamedObject)aListIterator.next());
    }
  }




  //
  // PUBLIC METHODS
  //

  /**
   * Add a named element to the sorted vector. If another object with the 
   * same name exists in the vector, throws a DuplicateValueException.
   */
  public void add(NamedObject anObject) throws DuplicateValueException {
    // Check if element is already there:
    int i = getIndexOfElementWithName(anObject.getName());
    // -1 means the name is absent; the scan below starts from -1, so its first step checks index
    // 0.
    if (i == -1) {
      // Look for the correct position:
      boolean hasBeenInserted = false;
      while (!hasBeenInserted) {
        i++;
        // Unreachable in practice, because the size check on the next branch inserts first; it
        // only guards the loop from running past the end.
        if (i > m_elements.size()) {
          break;
        } else if (i == m_elements.size()) {
          // Reaching the size means every existing name is smaller or equal, so the element is
          // appended at the end.
          m_elements.add(i, anObject);
          hasBeenInserted = true;
        } else {
          Object theCurrentObject = m_elements.elementAt(i);
          String theCurrentObjectName =
              ((NamedObject)theCurrentObject).getName();
          // Inserts before the first element whose name sorts after the new one, keeping ascending
          // String.compareTo order.
          if (anObject.getName().compareTo(theCurrentObjectName) < 0) {
            m_elements.add(i, anObject);
            hasBeenInserted = true;
          }
        }
      }
    } else {
      // Duplicate names are rejected, so every name appears at most once in the vector.
      throw new DuplicateValueException(anObject.getName(), "sorted vector elements");
    } // if
  }


  /**
   * Checks if an element with the given name exists. If it does, a boolean 
   * true value is returned; otherwise, a boolean false value is returned.
   * @param aName       Name of potential element
   * @return            boolean
   * @see #getIndexOfElementWithName
   */
  public boolean containsObjectNamed(String aName) {
    int i = getIndexOfElementWithName(aName);
    return (i > -1);
  }


  /** Returns a new SortedVector instance containing the same elements as this one. 
   * The elements are not copied, only their references !!!
   */
  public SortedVector getCopy() {
    // Copies only references; the copy is separately ordered but shares its element objects with
    // this vector.
    SortedVector aCopy = new SortedVector(size());
    Iterator anIterator = iterator();
    while (anIterator.hasNext()) {
      Object anObject = anIterator.next();
      try {
        aCopy.add((NamedObject)anObject);
      } catch (DuplicateValueException anException) {
        // Cannot happen: the source holds no duplicate names
      }
    }
    return aCopy;
  }


  /**
   * Gets the element located at a given index in the vector.
   * If the index doesn't exist, null is returned (instead of throwing an error).
   * @return            The desired element at the given index. If the index 
   *                    doesn't exist, null is returned
   * @param i           The index desired
   */
  public Object getElementAt(int i) {
    // Out-of-range indexes, including negative ones, return null instead of throwing.
    if (i >= 0 && i < this.size()) {
      return m_elements.elementAt(i);
    } else {
      return null;
    } // if
  }


  /**
   * Gets the element with the given name from the vector.
   * If there is no such element, null is returned (instead of throwing an error).
   * @return            An object with the given name or null if not found
   * @param aName       Object's name
   */
  public Object getElementWithName(String aName) {
    // Get its index
    int i = getIndexOfElementWithName(aName);
    // If it was found, return the object:
    return (i == -1) ? null : m_elements.elementAt(i);
  }


  /**
   * Returns, if found, the index associated with an element that has the given name.
   * If the element is not found, -1 is returned instead.
   * @return            The index associated with the object name; or -1 if not found
   * @param aName       String
   */
  public int getIndexOfElementWithName(String aName) {
    String aMethodName = "getIndexOfElementWithName";
    int anIndex  = -1;
    boolean anElementIsFound = false;
    // Linear scan with equals(); the sorted order is not used for lookup, and a null name throws
    // NullPointerException on the first element.
    while (!anElementIsFound) {
      anIndex ++;
      if (anIndex >= m_elements.size()) break;
      anElementIsFound = (((NamedObject)m_elements.elementAt(anIndex)).getName()
                       .equals(aName));
    } // while
    return (anElementIsFound) ? anIndex : -1;
  }


  /**
   * Gets the elements of the vector as an iterator, in sorted order.
   * The elements in the Iterator are NOT copied, only their references.
   * @return            Iterator
   */
  public Iterator iterator() {
    return m_elements.iterator();
  }


  /**
   * Gets the number of elements in the vector.
   * @return            The number of elements in the vector
   */
  public int size() {
    return m_elements.size();
  }


  /**
   * This string returns the "display" version of this object. This is the 
   * text that would be shown to the user.
   */
  public String toDisplayString() {
    String aString = "";
    for (int i=0; i<m_elements.size(); i++) {
      // Concatenates the display strings with no separator between elements.
      aString += ((NamedObject)m_elements.elementAt(i)).toDisplayString();
    } // for
    return aString;
  }

}
