/*
 * Captures standard output while warnings are logged and traced. A warning must show its kind,
 * message and exception, and selective tracing must print only for the classes added to the traced
 * set.
 */
package com.eldatra.common.util.misc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class WarningLoggerTest extends TestCase
{
	/**
	 * Swaps System.out for an auto-flushing in-memory stream and runs the code. The original
	 * stream is restored in finally even if the code throws, and the method returns what was
	 * written.
	 */
	private static String capture(Runnable runnable)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			runnable.run();
		}
		finally
		{
			System.setOut(stdout);
		}
		return out.toString();
	}

	public void testWarningIsWrittenWithKindAndMessage()
	{
		Tracer.setTraceLevel("Warning");
		Tracer.turnOn();
		String out = capture(new Runnable()
		{
			public void run()
			{
				WarningLogger.add(WarningLoggerTest.class, "test", "Disk", "almost full", new IllegalStateException("boom"));
			}
		});
		assertTrue(out, out.indexOf("START WARNING") >= 0);
		assertTrue(out, out.indexOf("[Kind: Disk] almost full") >= 0);
		assertTrue(out, out.indexOf("boom") >= 0);
		// The newest warning is at index count minus one.
		assertEquals("almost full", WarningLogger.getWarning(WarningLogger.getNumberOfWarnings() - 1).getMessage());
	}

	public void testTraceSelectedTracesOnlyTheAddedClasses()
	{
		System.setProperty("TraceLevel", "Warning");
		System.setProperty("TraceSelected", "true");
		Tracer.init();
		Tracer.addTracedClass(String.class);
		String out = capture(new Runnable()
		{
			public void run()
			{
				Tracer.writeWarning(String.class, "m", "selected");
				Tracer.writeWarning(Integer.class, "m", "other");
			}
		});
		assertTrue(out, out.indexOf("selected") >= 0);
		assertEquals(out, -1, out.indexOf("other"));
	}
}
