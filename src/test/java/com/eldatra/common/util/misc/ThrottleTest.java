package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class ThrottleTest extends TestCase
{
	public void testAtMostNRunsPerPeriod()
	{
		long period = 200;
		Throttle throttle = new Throttle(period, 2);
		long start = System.currentTimeMillis();
		throttle.waitUntilReady();
		throttle.waitUntilReady();
		long twoRuns = System.currentTimeMillis() - start;
		for (int i = 0; i < 4; i++)
		{
			throttle.waitUntilReady();
		}
		// Six runs at two per period: two at once, two after one period and two after the second.
		long sixRuns = System.currentTimeMillis() - start;
		// Six runs at two a period take at least two whole periods; the first two run at once.
		assertTrue(twoRuns + " " + sixRuns, twoRuns < period / 2);
		assertTrue(twoRuns + " " + sixRuns, sixRuns >= 2 * period);
	}
}
