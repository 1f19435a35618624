/*
 * Exercises ListenableList, ListenableMap and ListenableSet through two kinds of listener:
 * will-change listeners, which can veto a change by throwing, and change listeners, which report
 * after the change. The list and map reports go into one shared events list; the set keeps its own
 * so its sequence can be checked alone.
 */
package com.eldatra.common.data.collection.listenable;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class ListenableCollectionsTest extends TestCase
{
	public void testVetoedChangeLeavesTheListAndOthersAreReported()
	{
		final List events = new ArrayList();
		ListenableList list = new ListenableList();
		list.addWillChangeListener(new ListenableCollectionWillChangeListener()
		{
			public void collectionWillChange(ListenableCollectionChangeEvent event) throws ListenableCollectionChangeVetoException
			{
				if ("forbidden".equals(event.getNewValue()))
				{
					// Only the value "forbidden" is vetoed.
					throw new ListenableCollectionChangeVetoException(event);
				}
			}
		});
		list.addChangeListener(new ListenableCollectionChangeListener()
		{
			public void collectionChanged(ListenableCollectionChangeEvent event)
			{
				events.add(event.getType() + ":" + event.getNewValue());
			}
		});
		list.add("a");
		try
		{
			list.add("forbidden");
			fail();
		}
		catch (RuntimeException e)
		{
		}
		// The list keeps only "a", and only that add was reported.
		assertEquals(1, list.size());
		assertEquals("[" + ListenableCollectionChangeEvent.ADD + ":a]", events.toString());

		ListenableMap map = new ListenableMap();
		map.addChangeListener(new ListenableCollectionChangeListener()
		{
			public void collectionChanged(ListenableCollectionChangeEvent event)
			{
				events.add("map " + event.getNewKey());
			}
		});
		map.put("k", "v");
		// The report is at index 1 because the list's report of "a" is at index 0.
		assertEquals("map k", events.get(1));

		final List setEvents = new ArrayList();
		ListenableSet set = new ListenableSet();
		set.addWillChangeListener(new ListenableCollectionWillChangeListener()
		{
			public void collectionWillChange(ListenableCollectionChangeEvent event)
			{
				setEvents.add("will " + event.getType() + ":" + event.getNewValue());
			}
		});
		set.addChangeListener(new ListenableCollectionChangeListener()
		{
			public void collectionChanged(ListenableCollectionChangeEvent event)
			{
				setEvents.add(event.getType() + ":" + event.getNewValue());
			}
		});
		set.add("x");
		// The second add of "x" reaches the will-change listener, but not the change listener.
		set.add("x");
		// The expected text shows the ADD type printing as 1.
		assertTrue(set.contains("x"));
		// Adding what the set holds is announced but changes nothing, so it is not reported.
		assertEquals("[will 1:x, 1:x, will 1:x]", setEvents.toString());
	}
}
