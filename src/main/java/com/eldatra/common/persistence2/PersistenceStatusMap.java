/*
 * Records a persistence status per object in a LinkedHashMap keyed by the object itself, so
 * iteration follows the order in which each object was first recorded. Only setStatusDeleted
 * reaches the private putStatus, so every stored value is DELETED and getStatus returns either
 * DELETED or null.
 */
package com.eldatra.common.persistence2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PersistenceStatusMap
{
	public static final String UNCHANGED = "UNCHANGED";
	public static final String INSERTED = "INSERTED";
	public static final String UPDATED = "UPDATED";
	public static final String DELETED = "DELETED";

	/**
	 * Lookups follow the key object's equals and hashCode; a raw map holding String statuses.
	 */
	private LinkedHashMap m_statusMap;

	public PersistenceStatusMap()
	{
		m_statusMap = new LinkedHashMap();
	}


	public String getStatus(Object object)
	{
		String status = (String)m_statusMap.get(object);
		return status;
	}

	private void putStatus(Object object, String status)
	{
		// A null object is ignored, so a null key is never added and size() is unaffected.
		if (object == null)
		{
			return;
		}

		m_statusMap.put(object, status);
	}

	public void setStatusUnchanged(Object object)
	{
		//only deletions are recorded
	}

	public void setStatusInserted(Object object)
	{
		//only deletions are recorded
	}

	public void setStatusUpdated(Object object)
	{
		//only deletions are recorded
	}

	public void setStatusDeleted(Object object)
	{
		putStatus(object, DELETED);
	}

	public void removeStatus(Object object)
	{
		m_statusMap.remove(object);
	}

	public boolean containsStatus(Object object)
	{
		return m_statusMap.containsKey(object);
	}

	public void clear()
	{
		m_statusMap.clear();
	}

	public int size()
	{
		return m_statusMap.size();
	}

	public List getObjectsSortedByInsertionOrder()
	{
		// A fresh list, so later changes to the map do not show in it; marking an existing object
		// again keeps its first position.
		return new ArrayList(m_statusMap.keySet());
	}
}
