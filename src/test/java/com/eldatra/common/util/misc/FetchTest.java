package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class FetchTest extends TestCase
{
	private static int processShare(StringBuffer line)
	{
		String text = line.toString();
		return Integer.parseInt(text.substring("CPU:".length(), text.indexOf("% process")).trim());
	}

	public void testCpuUsageRisesWhileBusy() throws Exception
	{
		StringBuffer line = new StringBuffer();
		Fetch.appendCpuUsage(line);
		Thread.sleep(600);
		StringBuffer idle = new StringBuffer();
		Fetch.appendCpuUsage(idle);

		long end = System.currentTimeMillis() + 1200;
		double sum = 0;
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
		assertTrue(sum > 0);
	}
}
