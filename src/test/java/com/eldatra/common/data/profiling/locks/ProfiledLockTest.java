package com.eldatra.common.data.profiling.locks;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;

import junit.framework.TestCase;

public class ProfiledLockTest extends TestCase
{
	public void testAwaitAndSignalAreRecorded() throws Exception
	{
		LockProfiler profiler = new LockProfiler();
		final ProfiledLock lock = new ProfiledLock(profiler);
		final Condition ready = lock.newCondition();
		// A one-element array lets the anonymous thread set a flag the test can read; both sides
		// touch it only while holding the lock.
		final boolean[] waiting = {false};
		Thread waiter = new Thread()
		{
			public void run()
			{
				lock.lock();
				try
				{
					waiting[0] = true;
					ready.await();
				}
				catch (InterruptedException e)
				{
				}
				finally
				{
					lock.unlock();
				}
			}
		};
		waiter.start();
		// The flag is set under the lock, so once it is seen the waiter is in await.
		boolean signalled = false;
		// The loop polls under the lock and signals only once the flag is set. A signal sent
		// before the waiter is in await would be lost, and join would then hang.
		while (!signalled)
		{
			lock.lock();
			if (waiting[0])
			{
				ready.signal();
				signalled = true;
			}
			lock.unlock();
			// The pause lets the waiter win the lock between polls.
			Thread.sleep(10);
		}
		waiter.join();

		StringBuffer waited = new StringBuffer();
		for (Iterator i = LockProfiler.getLockEventsContaining(profiler.getLockEventListCopy(), waiter, lock,
			EnumSet.allOf(LockEventTypeEnum.class)).iterator(); i.hasNext();)
		{
			LockEvent event = (LockEvent)i.next();
			waited.append(event.getLockHoldCount() + " " + event.getType() + " " + profiler.getConditionAlias(event.getCondition()) + "\n");
		}
		// Each line holds the hold count after the event, the event type and the condition alias.
		// Events with no condition print null.
		assertEquals("0 LOCK_REQUESTED null\n1 LOCK_ACQUIRED null\n0 LOCK_RELEASED_FOR_WAIT C_L1\n"
			+ "1 LOCK_REACQUIRED_AFTER_WAIT C_L1\n0 LOCK_RELEASED null\n", waited.toString());
		LockEvent signal = LockProfiler.getFirstLockEventContaining(profiler.getLockEventListCopy(), Thread.currentThread(), lock,
			EnumSet.of(LockEventTypeEnum.THREAD_SIGNALLED));
		assertEquals(ready, signal.getCondition());
	}
}
