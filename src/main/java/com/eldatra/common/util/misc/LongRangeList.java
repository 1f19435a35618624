/*
 * Keeps LongRange objects in a linked list ordered by start and then by end. With keepMinimal set,
 * each add is followed by a pass that merges overlapping or touching neighbours into one range.
 * Ranges given to add(LongRange) are stored as is, so that pass may widen the caller's own object.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.informant.Informant;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class LongRangeList
{
	private LinkedList m_ranges = new LinkedList();

	private boolean m_keepMinimal;

	public LongRangeList(boolean keepMinimal)
	{
		m_keepMinimal = keepMinimal;
	}

	public boolean keepMinimal()
	{
		return m_keepMinimal;
	}

	public Iterator iterator()
	{
		return m_ranges.iterator();
	}

	public ListIterator listIterator()
	{
		return m_ranges.listIterator();
	}

	public ListIterator listIterator(int index)
	{
		return m_ranges.listIterator(index);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		boolean first = true;

		Iterator i = iterator();
		while (i.hasNext())
		{
			LongRange range = (LongRange) i.next();

			if (!first)
			{
				sb.append(",");
			}
			first = false;

			sb.append(range.toStringNoWhitespace());
		}

		return sb.toString();
	}

	public int size()
	{
		return m_ranges.size();
	}

	/**
	 * Copies each range before inserting, so merging here never alters the other list's objects;
	 * consolidation runs once after all inserts.
	 */
	public void add(LongRangeList anotherLongRangeList)
	{
		Iterator i = anotherLongRangeList.iterator();
		while (i.hasNext())
		{
			LongRange newRange = (LongRange) i.next();
			addInCorrectPosition(new LongRange(newRange.start, newRange.end));
		}

		if (keepMinimal())
		{
			consolidateRanges();
		}
	}

	public void add(LongRange newRange)
	{
		addInCorrectPosition(newRange);

		if (keepMinimal())
		{
			consolidateRanges();
		}
	}

	/**
	 * Walks to the first range whose start is not smaller, or to the end; a larger start, or an
	 * equal start with an end at least as large, gets the new range in front. If the equal-start
	 * range ends earlier, the second loop places it before the next range that starts later or
	 * ends no earlier, else at the end. Adding 3-12 to 0-10,1-5,2-5,3-5,4-5 passes 3-5 and lands
	 * before 4-5.
	 */
	private void addInCorrectPosition(LongRange newRange)
	{
		ListIterator iter = listIterator();

		while (iter.hasNext())
		{
			LongRange currentRange = (LongRange) iter.next();

			if (newRange.startsBeforeStartOf(currentRange))
			{
				// Add before current.
				iter.previous();
				iter.add(newRange);
				return;
			}
			else if (newRange.startsAfterStartOf(currentRange))
			{
				// Keep looking at next current range.
				if (iter.hasNext())
				{
					continue;
				}
				else
				{
					// Add at end.
					iter.add(newRange);
					return;
				}
			}
			else
			{
				// newRange.start == currentRange.start
				if (newRange.endsAtOrBeforeEndOf(currentRange))
				{
					// Add before current.
					iter.previous();
					iter.add(newRange);
					return;
				}
				else
				{
					break;
				}
			}
		}

		while (iter.hasNext())
		{
			LongRange currentRange = (LongRange) iter.next();

			if (newRange.endsAtOrBeforeEndOf(currentRange)
					|| newRange.startsBeforeStartOf(currentRange))
			{
				// Add before current.
				iter.previous();
				iter.add(newRange);
				return;
			}
		}

		// Add at end.
		iter.add(newRange);
	}

	private void consolidateRanges()
	{
		ListIterator iter = listIterator();

		if (!iter.hasNext())
		{
			return;
		}

		LongRange previous = (LongRange) iter.next();

		while (iter.hasNext())
		{
			LongRange current = (LongRange) iter.next();

			// Merges touching ranges as well as overlapping ones: 1-5 followed by 6-9 gives 6 - 1
			// = 5 <= 5, so they become 1-9.
			if (previous.end >= current.start - 1)
			{
				// Consolidate ranges.
				if (current.end > previous.end)
				{
					previous.end = current.end;
				}

				// Removes the range just returned by next(); previous stays, so the following
				// range is checked against the widened end.
				iter.remove();
			}
			else
			{
				previous = current;
			}
		}
	}

	/**
	 * Feeds the same eight ranges to a plain and a minimal list; the plain one ends as
	 * 0-10,1-5,2-5,3-5,3-12,4-5,5-5,6-9 and the minimal one, like anotherMinList, as 0-12.
	 */
	public static void main(String[] args)
	{
		long[] longs = new long[]
		{
			5, 5,
			4, 5,
			3, 5,
			2, 5,
			1, 5,
			0, 10,
			3, 12,
			6, 9
		};

		LongRangeList list = new LongRangeList(false);
		LongRangeList minList = new LongRangeList(true);

		for (int i = 0; i < longs.length; i += 2)
		{
			LongRange range1 = new LongRange(longs[i], longs[i + 1]);
			LongRange range2 = new LongRange(longs[i], longs[i + 1]);
			list.add(range1);
			minList.add(range2);

			Informant.debug("------------------------------");
			Informant.debug("Adding: " + range1);
			Informant.debug(list);
			Informant.debug(minList);
		}

		LongRangeList anotherMinList = new LongRangeList(true);
		anotherMinList.add(list);

		Informant.debug("------------------------------");
		Informant.debug(anotherMinList);
	}
}
