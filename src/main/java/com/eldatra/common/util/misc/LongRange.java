/*
 * Models an inclusive range of longs and compares its ends with another range's ends;
 * LongRangeList uses some of these tests to order and merge ranges.
 */
package com.eldatra.common.util.misc;

public class LongRange
{
	public long start;
	public long end;

	/**
	 * Swaps the arguments when needed so start <= end on return, e.g. (9, 4) becomes 4-9; the
	 * public fields can still be assigned directly afterwards.
	 */
	public LongRange(long first, long second)
	{
		if (first <= second)
		{
			start = first;
			end = second;
		}
		else
		{
			start = second;
			end = first;
		}
	}

	public boolean contains(long i)
	{
		return (i >= start && i <= end);
	}

	public String toString()
	{
		return start + " - " + end;
	}

	public String toStringNoWhitespace()
	{
		return start + "-" + end;
	}

	/**
	 * Counts both ends, so 3-5 has size 3 and 7-7 has size 1.
	 */
	public long size()
	{
		return end - start + 1;
	}

	public boolean startsBeforeStartOf(LongRange anotherRange)
	{
		return start < anotherRange.start;
	}

	public boolean startsAtOrAfterStartOf(LongRange anotherRange)
	{
		return start >= anotherRange.start;
	}

	public boolean startsAfterStartOf(LongRange anotherRange)
	{
		return start > anotherRange.start;
	}

	public boolean startsAtOrBeforeEndOf(LongRange anotherRange)
	{
		return start <= anotherRange.end;
	}

	public boolean startsAfterEndOf(LongRange anotherRange)
	{
		return start > anotherRange.end;
	}

	public boolean endsBeforeStartOf(LongRange anotherRange)
	{
		return end < anotherRange.start;
	}

	public boolean endsAtOrAfterStartOf(LongRange anotherRange)
	{
		return end >= anotherRange.start;
	}

	public boolean endsAtOrBeforeEndOf(LongRange anotherRange)
	{
		return end <= anotherRange.end;
	}

	public boolean endsAfterEndOf(LongRange anotherRange)
	{
		return end > anotherRange.end;
	}
}
