/*
 * Parses "3,1,20" into an IntList, checks its size and that the order is kept, then writes the
 * list back with comma and with space separators.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.util.misc.IntList;

import junit.framework.TestCase;

public class CollectionsTest extends TestCase
{
    public void testIntListFromAndToDelimitedString()
    {
        IntList list = Collections.intListFromCommaDelimitedString("3,1,20");
        assertEquals(3, list.size());
        assertEquals(20, list.get(2));
        assertEquals("3,1,20", Collections.asCommaDelimitedString(list));
        assertEquals("3 1 20", Collections.asSpaceDelimitedString(list));
    }
}
