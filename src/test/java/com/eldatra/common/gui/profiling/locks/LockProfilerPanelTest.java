package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.concurrent.LockSet;
import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.data.profiling.locks.ProfiledLock;
import com.eldatra.common.util.swing.SwingTestUtils;

import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JTable;

import junit.framework.TestCase;

public class LockProfilerPanelTest extends TestCase
{

	public void testTwoThreadsTakingProfiledLocksAreShownInTheGrid() throws Exception
	{
		LockProfiler profiler = new LockProfiler();
		final ProfiledLock first = new ProfiledLock(profiler);
		final ProfiledLock second = new ProfiledLock(profiler);
		// Reentering the same lock raises the hold count to 1 and then 2 on acquire. Releasing
		// drops it to 1 and then 0, as the first six expected lines show.
		first.lock();
		first.lock();
		first.unlock();
		first.unlock();
		Thread other = new Thread()
		{
			public void run()
			{
				LockSet both = new LockSet();
				both.add(first);
				both.add(second);
				both.lock();
				both.unlock();
			}
		};
		other.start();
		// join makes sure every event from the other thread is recorded before the list is copied.
		other.join();

		StringBuffer recorded = new StringBuffer();
		for (Iterator i = profiler.getLockEventListCopy().iterator(); i.hasNext();)
		{
			recorded.append(profiler.getLockEventAsString((LockEvent)i.next(), false)).append('\n');
		}
		// Each line gives the thread alias, the lock alias, the hold count after the event and the
		// event type. The T2 lines show the LockSet locking in add order and unlocking in reverse.
		assertEquals("T1 L1 0 LOCK_REQUESTED\nT1 L1 1 LOCK_ACQUIRED\nT1 L1 1 LOCK_REQUESTED\nT1 L1 2 LOCK_ACQUIRED\n"
			+ "T1 L1 1 LOCK_RELEASED\nT1 L1 0 LOCK_RELEASED\nT2 L1 0 LOCK_REQUESTED\nT2 L1 1 LOCK_ACQUIRED\n"
			+ "T2 L2 0 LOCK_REQUESTED\nT2 L2 1 LOCK_ACQUIRED\nT2 L2 0 LOCK_RELEASED\nT2 L1 0 LOCK_RELEASED\n", recorded.toString());

		JFrame frame = LockProfilerPanel.newLockProfilerFrame(profiler);
		try
		{
			JTable table = (JTable)SwingTestUtils.find(frame.getContentPane(), JTable.class);
			int events = 0;
			for (int row = 0; row < table.getRowCount(); row++)
			{
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					if (table.getValueAt(row, column) instanceof LockEvent)
					{
						events++;
					}
				}
			}
			// Twelve cells must hold a LockEvent, the same as the twelve events in the expected
			// text.
			assertEquals(12, events);
		}
		finally
		{
			frame.dispose();
		}
	}
}
