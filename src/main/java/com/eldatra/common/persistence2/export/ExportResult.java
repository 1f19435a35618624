/*
 * Export result that records a collection of exported items through ImportExportResult.
 */
package com.eldatra.common.persistence2.export;

import java.util.Collection;

public class ExportResult<E> extends ImportExportResult<E>
{

    public ExportResult(Collection<E> a_items)
    {
        super(a_items);
    }

}
