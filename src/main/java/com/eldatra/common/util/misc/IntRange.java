/*
 * Models an inclusive range of ints whose constructor orders the bounds, with membership, size and
 * listing of every member.
 */
package com.eldatra.common.util.misc;

public class IntRange
{
	public int start;
	public int end;

	public static IntRange getIntRangeBetween(double lowerBound, double upperBound)
	{
		// Rounds inward to whole numbers: bounds 1.2 and 3.8 give 2-3, while 2.5 and 2.7 give
		// start 3 past end 2, so the result is null.
		int start = (int) Math.ceil(lowerBound);
		int end = (int) Math.floor(upperBound);

		return (start > end) ? (IntRange) null : new IntRange(start, end);
	}

	public IntRange(int first, int second)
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

	public IntList getIntList()
	{
		IntList intList = new IntList();

		for (int i = start; i <= end; i++)
		{
			intList.add(i);
		}

		return intList;
	}

	public boolean contains(int i)
	{
		return (i >= start && i <= end);
	}

	public String toString()
	{
		return start + " - " + end;
	}

	public int size()
	{
		return end - start + 1;
	}
}
