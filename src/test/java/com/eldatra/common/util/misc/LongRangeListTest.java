/*
 * Adds ranges out of order and checks how LongRangeList orders them and, when built with true,
 * merges them.
 */
package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class LongRangeListTest extends TestCase
{
	public void testKeepMinimalMergesOverlappingAndTouchingRanges()
	{
		LongRangeList minimal = new LongRangeList(true);
		minimal.add(new LongRange(10, 12));
		minimal.add(new LongRange(0, 3));
		minimal.add(new LongRange(4, 6));
		minimal.add(new LongRange(5, 8));
		// 0-3 and 4-6 touch and 4-6 overlaps 5-8, so the three fuse into 0-8. 10-12 stays apart
		// because 9 lies between the two, which leaves two ranges.
		assertEquals(2, minimal.size());
		LongRange first = (LongRange)minimal.iterator().next();
		assertEquals(0, first.start);
		assertEquals(8, first.end);

		LongRangeList plain = new LongRangeList(false);
		plain.add(new LongRange(4, 6));
		plain.add(new LongRange(0, 3));
		assertEquals(2, plain.size());
		assertEquals(0, ((LongRange)plain.iterator().next()).start);
	}
}
