package com.eldatra.common.persistence2.export;

import com.eldatra.clientserver.util.AbstractBatchResult;

import java.util.Collection;

/**
 * Encapsulates the result of an import or export.
 * 
 * @param <E>
 *            the type of items that were imported/exported
 */
public abstract class ImportExportResult<E> extends AbstractBatchResult<E>
{

    /**
     * Items to process are handed to the batch result base.
     */
    public ImportExportResult(Collection<E> a_itemsToProcess)
    {
        super(a_itemsToProcess);
    }

    public ImportExportResult()
    {
        super();
    }

}
