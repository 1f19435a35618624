/*
 * Starts a ThreadPool with two thread groups, runs one task in "A-full", opens a
 * ThreadPoolProfilerFrame, sorts its group table by name in descending order, and checks that only
 * the row of "A-full" is highlighted yellow at its sorted position. Sorting makes the view and
 * model row indexes differ, so a highlight applied through the wrong index would fail the test.
 */
package com.eldatra.common.threadpool;

import com.eldatra.common.util.swing.SwingTestUtils;

import java.awt.Color;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SortOrder;

import junit.framework.TestCase;

import org.jdesktop.swingx.JXTable;

public class ThreadPoolProfilerFrameTest extends TestCase
{

	/**
	 * prepareRenderer applies the renderer and any highlighters for the view cell, so the
	 * background it returns is the one displayed.
	 */
	private static Color background(JTable table, int row, int column)
	{
		return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
	}

	public void testSortedGroupTableHighlightsTheFullGroup() throws Exception
	{
		ThreadPool pool = new ThreadPool(2, 2);
		pool.start();
		pool.setThreadGroupLimits("A-full", 1, 5);
		pool.setThreadGroupLimits("B-free", 3, 5);
		ThreadPoolGroupsTest.Tasks tasks = new ThreadPoolGroupsTest.Tasks();
		pool.scheduleForExecution(tasks.newTask(), "A-full");
		// Waits at most 200 × 10 ms, about 2 s, for the task to start before profiling begins.
		for (int i = 0; i < 200 && tasks.started() < 1; i++)
		{
			Thread.sleep(10);
		}
		ThreadPoolProfiler profiler = new ThreadPoolProfiler(pool);
		profiler.startProfiling();
		ThreadPoolProfilerFrame frame = new ThreadPoolProfilerFrame(profiler);
		try
		{
			List tables = SwingTestUtils.findAll(frame.getContentPane(), JTable.class);
			JXTable groups = null;
			for (int i = 0; i < tables.size(); i++)
			{
				JTable table = (JTable)tables.get(i);
				// The group table is identified by having five columns and "Max Workers" as the
				// header of column 3.
				if (table.getColumnCount() == 5 && "Max Workers".equals(table.getColumnName(3)))
				{
					groups = (JXTable)table;
				}
			}
			// Sorting in descending order on column 0 places "B-free" before "A-full".
			groups.setSortOrder(0, SortOrder.DESCENDING);
			int fullRow = -1;
			for (int row = 0; row < groups.getRowCount(); row++)
			{
				if ("A-full".equals(groups.getValueAt(row, 0)))
				{
					fullRow = row;
				}
			}
			// If the view and model rows were the same, the check could not tell which index the
			// highlight used.
			assertTrue(fullRow != groups.convertRowIndexToModel(fullRow));
			assertEquals(Color.yellow, background(groups, fullRow, 1));
			for (int row = 0; row < groups.getRowCount(); row++)
			{
				if (row != fullRow)
				{
					assertFalse(Color.yellow.equals(background(groups, row, 1)));
				}
			}
		}
		finally
		{
			frame.dispose();
			// Done in finally so the gate is counted down and the profiler and pool are stopped
			// even when an assertion fails.
			tasks.m_gate.countDown();
			profiler.stopProfiling();
			pool.stop(true);
		}
	}
}
