package com.eldatra.common.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A PersistenceStatusMap is used to tag an object
 * with a status. The status can be used to control how an object
 * will be updated in the DB, with regard to insert, update, delete,
 * etc. The status values are:
 * <UL>
 * <LI>UNCHANGED - Object is unchanged
 * <LI>INSERTED - Object is new, should be inserted in DB
 * <LI>UPDATED - Object is a modified DB object, should have DB object updated
 * <LI>DELETED - Object has been removed, should delete DB object.
 * </UL>
 * Objects are kept in the order in which they were first tagged.
 */

public class PersistenceStatusMap
{
    /**
     * The status values are compared as strings, so these constants should be used rather than new
     * literals.
     */
    public static final String UNCHANGED = "UNCHANGED";
    public static final String INSERTED = "INSERTED";
    public static final String UPDATED = "UPDATED";
    public static final String DELETED = "DELETED";
    
    /**
     * The LinkedHashMap keeps the order in which objects were first tagged. Re-tagging an object
     * does not move it, because put on an existing key keeps its position.
     */
    private LinkedHashMap m_statusMap;
    
    public PersistenceStatusMap()
    {
        super();
        // Lookup uses each object's equals and hashCode. Two equal objects share one status.
        m_statusMap = new LinkedHashMap();
    }//end constructor
    
    /**
     * Retrieve the status of an object.
     *
     * @param anObject an object whose status we want to know.
     * @return the status associated with anObject.
     */
    public String getStatus(Object anObject)
    {
        // Returns null when the object was never tagged or its status was removed.
        return (String)m_statusMap.get(anObject);
    } //end getStatus
    
    /**
     * Set the status of an object.
     *
     * @param anObject an object whose status we want to set.
     * @param aStatus the new status of the object
     */
    private void putStatus(Object anObject, String aStatus)
    {
        m_statusMap.put(anObject, aStatus);
    } //end putStatus
    
    /**
     * Tag an object as unchanged.
     *
     * @param anObject an object whose unchanged we want to set.
     */
    public void setStatusUnchanged(Object anObject)
    {
        putStatus(anObject, UNCHANGED);
    } //end setStatusUnchanged

    /**
     * Tag an object as inserted.
     *
     * @param anObject an object whose inserted we want to set.
     */
    public void setStatusInserted(Object anObject)
    {
        putStatus(anObject, INSERTED);
    } //end setStatusInserted
    
    /**
     * Tag an object as updated.
     *
     * @param anObject an object whose updated we want to set.
     */
    public void setStatusUpdated(Object anObject)
    {
        putStatus(anObject, UPDATED);
    } //end setStatusUpdated
    
    /**
     * Tag an object as deleted.
     *
     * @param anObject an object whose deleted we want to set.
     */
    public void setStatusDeleted(Object anObject)
    {
        putStatus(anObject, DELETED);
    } //end setStatusDeleted

    /**
     * Remove an object's status mapping, if it's there.
     *
     * @param anObject an object whose status we want to clear.
     */
    public void removeStatus(Object anObject)
    {
        // After removal, tagging the object again places it last in the order.
        m_statusMap.remove(anObject);
    } //end removeStatus
    
    /**
     * Verify that an object's status is set.
     *
     * @param anObject an object who we want to know about.
     * @return boolean - true if the status exists else false
     */
    public boolean containsStatus(Object anObject)
    {
        return m_statusMap.containsKey(anObject);
    }   //end containsStatus

    /**
     * Removes all status mappings from the PersistenceStatusMap object.
     */
    public void clear()
    {
        m_statusMap.clear();
    } //end clear
    
    /**
     * Returns the number of objects in the mapping.
     *
     * @return the number of mappings.
     */
    public int size()
    {
        return m_statusMap.size();
    } //end size
    
    public List getObjectsSortedByInsertionOrder()
    {
        // Returns a snapshot copy, so callers can change statuses while iterating over it.
        return new ArrayList(m_statusMap.keySet());
    }//end getObjectsSortedByInsertionOrder
    
}//end PersistenceStatusMap
