/*
 * Collects exported objects keyed by absolute key in a LinkedMap, so each can be found by key or
 * by insertion index and listed in insertion order.
 */
package com.eldatra.common.persistence2.export;

import com.eldatra.common.data.mvc.Key;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LinkedMap;

public class ExportedObjectSet
{
    private LinkedMap m_exportedObjectMap;

    public ExportedObjectSet()
    {
        m_exportedObjectMap = new LinkedMap();
    }

    /**
     * An object whose absolute key is already present replaces the earlier one, and the key keeps
     * its original position in the LinkedMap.
     */
    public void addExportedObject(ExportedObject exportedObject)
    {
        m_exportedObjectMap.put(exportedObject.getAbsoluteKey(), exportedObject);
    }

    public ExportedObject getExportedObject(Key absoluteKey)
    {
        return (ExportedObject) m_exportedObjectMap.get(absoluteKey);
    }

    public ExportedObject getExportedObject(int index)
    {
        return (ExportedObject) m_exportedObjectMap.getValue(index);
    }

    public List<ExportedObject> getExportedObjects()
    {
        return new ArrayList<ExportedObject>(m_exportedObjectMap.values());
    }

}
