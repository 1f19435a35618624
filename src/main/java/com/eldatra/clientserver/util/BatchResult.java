/*
 * Extends ImportExportResult with a map from each item to its output, which can be read back per
 * item or as a live collection of all outputs.
 */
package com.eldatra.clientserver.util;

import com.eldatra.common.persistence2.export.ImportExportResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "serial" })
public class BatchResult<E, F> extends ImportExportResult<E> {

    protected Map<E, F> m_itemToOuputMap;

    // constructor
    public BatchResult(Collection<E> a_items) {
        super(a_items);
        m_itemToOuputMap = new HashMap<E, F>();
    }

    // API
    public void associateSuccessfulItemToOutput(E a_item, F a_output) {
        // Stored without checking the item's state; a second call for the same item replaces the
        // earlier output.
        m_itemToOuputMap.put(a_item, a_output);
    }
    
    // API
    public F getOuputForItem(E a_item) {
        return m_itemToOuputMap.get(a_item);
    }
    
    // API
    public Collection<F> getOutput() {
        return m_itemToOuputMap.values();
    }
}
