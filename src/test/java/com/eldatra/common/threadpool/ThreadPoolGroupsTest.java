/*
 * Tests ThreadPool's per-group limits, emergency workers, stopping with work still queued, and the
 * profiler's log. Tasks built by Tasks block on a shared gate and record how many start and how
 * many run at once. A test can thus hold workers busy, read the pool's counts, then open the gate
 * and stop the pool.
 */
package com.eldatra.common.threadpool;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class ThreadPoolGroupsTest extends TestCase
{
	/** Counts how many of its tasks run at once; each waits for the gate. */
	static class Tasks
	{
		/**
		 * A single countDown releases every waiting task; the ten-second await keeps a test that
		 * never opens the gate from hanging.
		 */
		final CountDownLatch m_gate = new CountDownLatch(1);
		int m_running;
		int m_mostRunning;
		int m_started;

		Runnable newTask()
		{
			return new Runnable()
			{
				public void run()
				{
					synchronized (Tasks.this)
					{
						m_started++;
						// Under the Tasks lock, started and running change together, so the peak
						// never misses a task.
						m_mostRunning = Math.max(m_mostRunning, ++m_running);
					}
					try
					{
						m_gate.await(10, TimeUnit.SECONDS);
					}
					catch (InterruptedException e)
					{
					}
					synchronized (Tasks.this)
					{
						m_running--;
					}
				}
			};
		}

		synchronized int started()
		{
			return m_started;
		}
	}

	private static void waitFor(Tasks tasks, int started) throws InterruptedException
	{
		// Polls up to 200 times at 10 ms, about two seconds, and then the assert reports the count
		// reached.
		for (int i = 0; i < 200 && tasks.started() < started; i++)
		{
			Thread.sleep(10);
		}
		assertEquals(started, tasks.started());
	}

	public void testGroupRunsWithinItsLimit() throws Exception
	{
		ThreadPool pool = new ThreadPool(4, 4);
		pool.start();
		Object group = "limited";
		pool.setThreadGroupLimits(group, 2, 10, "Limited");
		Tasks tasks = new Tasks();
		for (int i = 0; i < 5; i++)
		{
			pool.scheduleForExecution(tasks.newTask(), group);
		}
		waitFor(tasks, 2);
		// The pause gives a third task time to start if the limit did not hold.
		Thread.sleep(100);
		assertEquals(2, tasks.started());
		assertEquals(3, pool.getGroupInfo(group).pendingTaskCount);
		tasks.m_gate.countDown();
		// The test expects stop(true) to run the pending tasks before it returns, so all five have
		// started.
		pool.stop(true);
		assertEquals(5, tasks.started());
		assertEquals(2, tasks.m_mostRunning);
	}

	public void testEmergencyWorkerTakesTaskWhenGroupIsFull() throws Exception
	{
		ThreadPool pool = new ThreadPool(1, 1);
		pool.setUseEmergencyWorkerThreadIfNeeded(true);
		pool.start();
		Object group = "full";
		pool.setThreadGroupLimits(group, 1, 1);
		Tasks tasks = new Tasks();
		pool.scheduleForExecution(tasks.newTask(), group);
		waitFor(tasks, 1);
		pool.scheduleForExecution(tasks.newTask(), group);
		// The second task fits the group's pending slot, so no emergency worker is needed yet.
		assertEquals(0, pool.getRunningEmergencyThreadCount());
		// The pending slot is taken: the waiting task goes to an emergency worker.
		pool.scheduleForExecution(tasks.newTask(), group);
		waitFor(tasks, 2);
		assertEquals(1, pool.getRunningEmergencyThreadCount());
		assertEquals(1, pool.getEmergencyWorkerWrappedRunnables().size());
		tasks.m_gate.countDown();
		pool.stop(true);
		assertEquals(3, tasks.started());
	}

	public void testStopBeforeQueuedTasksReleasesTheirWaitingCallers() throws Exception
	{
		final ThreadPool pool = new ThreadPool(1, 1);
		pool.start();
		Tasks running = new Tasks();
		pool.scheduleForExecution(running.newTask());
		waitFor(running, 1);
		final Tasks queued = new Tasks();
		final Exception[] failure = new Exception[1];
		// scheduleForExecutionAndWait blocks this caller while its task waits behind the running
		// one.
		Thread caller = new Thread()
		{
			public void run()
			{
				try
				{
					pool.scheduleForExecutionAndWait(queued.newTask());
				}
				catch (FetchRuntimeException e)
				{
					failure[0] = e;
				}
			}
		};
		caller.start();
		for (int i = 0; i < 200 && pool.getPendingTaskCount() == 0; i++)
		{
			Thread.sleep(10);
		}
		// Stop runs on its own thread so this thread stays free to open the running task's gate
		// once the pool reports STOPPING.
		Thread stopper = new Thread()
		{
			public void run()
			{
				pool.stop(false);
			}
		};
		stopper.start();
		for (int i = 0; i < 200 && pool.getStatus() != ThreadPool.STOPPING; i++)
		{
			Thread.sleep(10);
		}
		running.m_gate.countDown();
		stopper.join(5000);
		caller.join(5000);
		assertFalse(caller.isAlive());
		// The caller is released by a FetchRuntimeException, and the queued task never runs.
		assertNotNull(failure[0]);
		assertEquals(0, queued.started());
	}

	public void testPoolsWithoutEmergencyWorkersKeepTheirOwnCounts() throws Exception
	{
		ThreadPool busy = new ThreadPool(1, 1);
		busy.start();
		Tasks tasks = new Tasks();
		busy.scheduleForExecution(tasks.newTask());
		waitFor(tasks, 1);
		ThreadPool idle = new ThreadPool(1, 1);
		// The idle pool, never started, reports none running while the busy one reports its one,
		// so the counts belong to each pool.
		assertEquals(0, idle.getGroupInfo(null).runningThreadCount);
		assertEquals(1, busy.getGroupInfo(null).runningThreadCount);

		// Emergency workers were not enabled on this pool, so there is no list of wrapped
		// runnables and every count is zero.
		assertNull(busy.getEmergencyWorkerWrappedRunnables());
		assertEquals(0, busy.getEmergencyWorkerThreadCount());
		assertEquals(0, busy.getRunningEmergencyThreadCount());
		assertFalse(busy.isEmergencyThreadRunning(null));
		tasks.m_gate.countDown();
		busy.stop(true);
	}

	public void testProfilerRecordsTimesAndLogsEachGroup() throws Exception
	{
		ThreadPool pool = new ThreadPool(1, 1);
		pool.setThreadGroupLimits("blue", 1, 5, "Blue");
		ThreadPoolProfiler profiler = new ThreadPoolProfiler(pool);
		profiler.setEnabled(true);
		assertFalse(profiler.isProfiling());
		File log = File.createTempFile("profiler", ".log");
		profiler.setLogFile(log);
		profiler.setLogFrequency(2);
		profiler.setCollectScheduledTimes(true);
		profiler.startProfiling();
		assertTrue(profiler.isProfiling());
		pool.start();

		Runnable task = new Runnable()
		{
			public void run()
			{
			}
		};
		pool.scheduleForExecution(task);
		pool.scheduleForExecutionAndWait(task, "blue");
		assertNotNull(profiler.getTimeScheduled(task));
		pool.stop(true);

		// The test expects two log lines, one per group: Default for the task with no group and
		// Blue for the other.
		String[] lines = Files.contentsAsString(log).trim().split("\\r?\\n");
		assertEquals(2, lines.length);
		String groups = lines[0].split("\\|")[3] + lines[1].split("\\|")[3];
		// The two groups may be logged in either order.
		assertTrue(groups, groups.equals("BlueDefault") || groups.equals("DefaultBlue"));
		assertEquals("false", lines[0].split("\\|")[8]);
	}
}
