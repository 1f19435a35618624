package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockEventTypeEnum;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.util.swing.SwingTestUtils;

import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFrame;
import javax.swing.JTable;

import junit.framework.TestCase;

public class LockProfilerPanelTest extends TestCase
{

	public void testEventsPutInTheListAreShownInTheGrid()
	{
		LockProfiler profiler = new LockProfiler();
		ReentrantLock lock = new ReentrantLock();
		Thread thread = Thread.currentThread();
		StackTraceElement[] stack = new Throwable().getStackTrace();
		LockEventTypeEnum[] types = {LockEventTypeEnum.LOCK_REQUESTED, LockEventTypeEnum.LOCK_ACQUIRED, LockEventTypeEnum.LOCK_RELEASED};
		for (int i = 0; i < types.length; i++)
		{
			LockProfiler.addLockEventToLockEventList(profiler.getLockEventList(),
				new LockEvent(i, System.currentTimeMillis(), types[i], thread, lock, stack, i == 1 ? 1 : 0));
		}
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
			assertEquals(3, events);
		}
		finally
		{
			frame.dispose();
		}
	}
}
