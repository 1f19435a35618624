/*
 * Tests LocalCommandProcessor with CountingCommand: a series that fails part way, and parallel
 * execution. setUp empties the shared log before each test so that the log assertions see only
 * that test's entries.
 */
package com.eldatra.common.command.local;

import com.eldatra.common.command.api.ICommand;

import junit.framework.TestCase;

public class LocalCommandProcessorTest extends TestCase
{
	protected void setUp()
	{
		CountingCommand.LOG.clear();
	}

	public void testSeriesUndoesEarlierCommandsWhenOneFails()
	{
		LocalCommandProcessor processor = new LocalCommandProcessor();
		CountingCommand a = new CountingCommand("a");
		CountingCommand b = new CountingCommand("b");
		try
		{
			// The third command, "fail", throws; "d" after it never runs, as the log below shows.
			processor.executeOneWay(new ICommand[] {a, b, new CountingCommand("fail"), new CountingCommand("d")});
			fail();
		}
		catch (IllegalStateException e)
		{
			assertEquals("fail", e.getMessage());
		}
		// a and b are undone in the order they ran, and the thrown exception reaches the caller
		// unchanged.
		assertEquals("[execute a, execute b, undo a, undo b]", CountingCommand.LOG.toString());
		assertEquals(0, a.m_value + b.m_value);

		// execute returns the same command it was given.
		assertSame(a, processor.execute(a));
		processor.undo(new ICommand[] {a});
		assertEquals(0, a.m_value);
	}

	public void testParallelRunsEachOnItsOwnThread()
	{
		CountingCommand[] commands = {new CountingCommand("x"), new CountingCommand("y"), new CountingCommand("z")};
		new LocalCommandProcessor().executeParallel(commands);
		for (int i = 0; i < commands.length; i++)
		{
			assertEquals(1, commands[i].m_value);
			// Each command ran once, on a thread other than the test's, and x and y ran on
			// different threads.
			assertFalse(Thread.currentThread().getName().equals(commands[i].m_thread));
		}
		assertFalse(commands[0].m_thread.equals(commands[1].m_thread));
	}
}
