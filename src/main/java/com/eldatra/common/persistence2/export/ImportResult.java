/*
 * Import result type built on ImportExportResult, created with or without an initial item
 * collection.
 */
package com.eldatra.common.persistence2.export;

import java.util.Collection;

public class ImportResult<E> extends ImportExportResult<E>
{

    public ImportResult(Collection<E> a_items)
    {
        super(a_items);
    }

    public ImportResult()
    {
        super();
    }

}
