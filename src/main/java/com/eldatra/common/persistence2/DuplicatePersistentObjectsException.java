package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
* DuplicatePersistentObjectsException is essentially a "batch" version of
* DuplicatePersistentObjectException.
* <p>
* It holds a list of DuplicatePersistentObjectException objects, one for each
* conflict found.  A getter method is available to retrieve the list.
*/
public class DuplicatePersistentObjectsException extends FetchRuntimeException
{

    private List m_duplicatePersistentObjectExceptionList;

    /**
    * Constructs an exception message listing the keys of the passed
    * DuplicatePersistentObjectExceptions.
    */
    private static String buildErrorMessage(List duplicatePersistentObjectExceptionList)
    {
        Transformer transformer = new Transformer()
        {
            public Object transform(Object o)
            {
                // A null key contributes an empty entry, so the message still lists one slot per
                // exception.
                String displayString = "";
                Key key = ((DuplicatePersistentObjectException) o).getAbsoluteKey();
                if (key != null)
                {
                    displayString = key.toDisplayString(true);
                }
                return displayString;
            }
        };
        // The transformer turns each element into its key's display string; an element that is not
        // a DuplicatePersistentObjectException fails with ClassCastException.
        Iterator transformingIterator = IteratorUtils.transformedIterator(duplicatePersistentObjectExceptionList.iterator(), transformer);
        String separator = "   ";
        // The separator also follows the prefix, so keys A and B give "...exist:   A   B"; an
        // empty list leaves just the prefix and three spaces.
        String msg = "Cannot save following new objects because objects already exist: " + separator + StringUtils.join(transformingIterator, separator);
        return msg;
    }

    public DuplicatePersistentObjectsException(List duplicatePersistentObjectExceptionList)
    {
        super(buildErrorMessage(duplicatePersistentObjectExceptionList));
        // The caller's list is stored and returned as is, so later changes to it show through the
        // getter.
        m_duplicatePersistentObjectExceptionList = duplicatePersistentObjectExceptionList;
    }

    /**
    * Returns the list of DuplicatePersistentObjectException objects, one for each
    * conflict discovered.
    */
    public List getDuplicatePersistentObjectExceptionList()
    {
        return m_duplicatePersistentObjectExceptionList;
    }

}
