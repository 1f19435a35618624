/*
 * Spot-checks helpers in this package: appending to and removing from arrays, number checks and
 * percent formatting, reading a Reader, a Base64 serialization round trip, charset support, URL
 * and string helpers, and a Timer task that is cancelled after it throws.
 */
package com.eldatra.common.util.javax;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import junit.framework.TestCase;

public class DataUtilitiesTest extends TestCase
{
	public void testArraysNumbersReadersAndSerializables() throws Exception
	{
		assertEquals("[a, b]", java.util.Arrays.asList(Arrays.appendToArray(new String[] {"a"}, "b")).toString());
		assertEquals("[b]", java.util.Arrays.asList(Arrays.removeFirst(new String[] {"a", "b"})).toString());
		// The grouping comma in "1,024.5" is accepted.
		assertTrue(Numbers.isNumber("1,024.5"));
		assertFalse(Numbers.isNumber("abc"));
		assertEquals("50%", Numbers.toPercentString(0.5));
		assertEquals("text", Readers.readerAsString(new StringReader("text")));
		ArrayList list = new ArrayList();
		list.add("x");
		assertEquals(list, Serializables.fromBase64EncodedString(Serializables.toBase64EncodedString(list)));
		assertTrue(Charsets.isSupported("UTF-8"));
		assertFalse(Charsets.isSupported("no-such-charset"));
	}

	public void testUrlsAndStrings() throws Exception
	{
		assertTrue(URLs.isHttpsRequest("https://example.com/a"));
		assertFalse(URLs.isHttpOrHttpsRequest("ftp://example.com/a"));
		// "page" resolves against the base URL's folder and replaces "index.html".
		assertEquals("http://example.com/dir/page", URLs.makeAbsoluteUrl("http://example.com/dir/index.html", "page").toString());
		java.util.Map env = new java.util.HashMap();
		env.put("name", "Ann");
		assertEquals("Hello Ann!", Strings.expand("Hello {name}!", env));
		assertEquals("\"a b\"", Strings.addQuotesIfContainsBlank("a b"));
		// At width 8, "one two" has 7 characters and fits, while adding " three" would not, so
		// "three" starts a new line.
		assertEquals("[one two, three]", Strings.wordWrap("one two three", 8).toString());
	}

	public void testTimerTaskThatThrowsIsCancelledWhenAsked() throws Exception
	{
		final int[] runs = {0};
		// A daemon timer cannot keep the JVM alive.
		Timer timer = new Timer(true);
		// Starts with no delay and repeats every 20 ms. Because the first throw cancels the task,
		// it runs once in the 200 ms, not about ten times.
		Timers.scheduleAtFixedInterval(timer, new TimerTask()
		{
			public void run()
			{
				runs[0]++;
				throw new IllegalStateException("fails");
			}
		}, 0, 20, Timers.ThrowableHandlingStrategyEnum.LOG_AND_CANCEL_TASK);
		Threads.sleep(200);
		timer.cancel();
		assertEquals(1, runs[0]);
	}
}
