package com.eldatra.common.util.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

public class FetchTest extends TestCase
{
	private static int processShare(StringBuffer line)
	{
		String text = line.toString();
		// Takes the number between "CPU:" and "% process".
		return Integer.parseInt(text.substring("CPU:".length(), text.indexOf("% process")).trim());
	}

	public void testCpuUsageRisesWhileBusy() throws Exception
	{
		StringBuffer line = new StringBuffer();
		Fetch.appendCpuUsage(line);
		// The 600 ms pause gives an idle reading to compare against.
		Thread.sleep(600);
		StringBuffer idle = new StringBuffer();
		Fetch.appendCpuUsage(idle);

		long end = System.currentTimeMillis() + 1200;
		double sum = 0;
		// One thread spins for 1.2 seconds.
		while (System.currentTimeMillis() < end)
		{
			sum += Math.sqrt(sum + 1);
		}
		StringBuffer busy = new StringBuffer();
		Fetch.appendCpuUsage(busy);

		assertTrue(busy.toString(), busy.toString().matches("CPU: +\\d+% process, \\d+% system, \\d+ available\\."));
		int processors = Runtime.getRuntime().availableProcessors();
		// One busy thread is one processor's worth, shared out over all of them.
		assertTrue(idle + " / " + busy, processShare(busy) >= processShare(idle) + 50 / processors);
		// Using the sum keeps the loop from being removed as dead code.
		assertTrue(sum > 0);
	}

	public void testProcessShareIsExactWhenPolledOften()
	{
		// Polled every millisecond through a busy second, the typical figure is one busy thread's
		// share of the processors, not the whole clock ticks of CPU time that fall in an interval.
		StringBuffer line = new StringBuffer();
		Fetch.appendCpuUsage(line);
		List shares = new ArrayList();
		long end = System.currentTimeMillis() + 1000;
		// A new reading is taken each millisecond.
		long next = System.currentTimeMillis() + 1;
		double sum = 0;
		while (System.currentTimeMillis() < end)
		{
			sum += Math.sqrt(sum + 1);
			if (System.currentTimeMillis() >= next)
			{
				line.setLength(0);
				Fetch.appendCpuUsage(line);
				shares.add(new Integer(processShare(line)));
				next += 1;
			}
		}
		Collections.sort(shares);
		// The median ignores the odd reading that happens to cover a whole tick of CPU time.
		int median = ((Integer)shares.get(shares.size() / 2)).intValue();
		int oneThread = 100 / Runtime.getRuntime().availableProcessors();
		// For example, with 8 processors one thread is 12, so the median must lie between 6 and
		// 24.
		assertTrue(median + " " + shares, median >= oneThread / 2 && median <= oneThread * 2);
		assertTrue(sum > 0);
	}
}
