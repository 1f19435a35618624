package com.eldatra.common.data.profiling.locks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock that records, while its profiler is enabled, each request, acquisition and
 * release in that profiler, with the current thread and its stack trace.
 */
public class ProfiledLock implements Lock {

	/**
	 * This lock does all the locking; this class only adds events around it.
	 */
	private ReentrantLock m_lock = new ReentrantLock();
	private LockProfiler m_lockProfiler;

	public ProfiledLock( LockProfiler lockProfiler ) {
		m_lockProfiler = lockProfiler;
	}

	/**
	 * The condition is null for events of the lock itself. While the profiler is disabled nothing
	 * is recorded and no stack trace is taken.
	 */
	void addLockEvent( LockEventTypeEnum lockEventType, Condition condition ) {
		if ( m_lockProfiler.isEnabled() ) {
			Thread thread = Thread.currentThread();
			m_lockProfiler.addLockEvent( lockEventType, thread, this, condition, thread.getStackTrace() );
		}
	}

	public void lock() {
		// The request is logged before blocking, so a thread stuck waiting shows a request with no
		// acquisition.
		addLockEvent( LockEventTypeEnum.LOCK_REQUESTED, null );
		m_lock.lock();
		addLockEvent( LockEventTypeEnum.LOCK_ACQUIRED, null );
	}

	public void lockInterruptibly() throws InterruptedException {
		addLockEvent( LockEventTypeEnum.LOCK_REQUESTED, null );
		m_lock.lockInterruptibly();
		addLockEvent( LockEventTypeEnum.LOCK_ACQUIRED, null );
	}

	public boolean tryLock() {
		// A failed attempt leaves a request with no matching acquisition in the profiler.
		addLockEvent( LockEventTypeEnum.LOCK_REQUESTED, null );
		boolean acquired = m_lock.tryLock();
		if ( acquired ) {
			addLockEvent( LockEventTypeEnum.LOCK_ACQUIRED, null );
		}
		return acquired;
	}

	public boolean tryLock( long time, TimeUnit unit ) throws InterruptedException {
		addLockEvent( LockEventTypeEnum.LOCK_REQUESTED, null );
		boolean acquired = m_lock.tryLock( time, unit );
		if ( acquired ) {
			addLockEvent( LockEventTypeEnum.LOCK_ACQUIRED, null );
		}
		return acquired;
	}

	/**
	 * The release is recorded while the lock is still held, so it comes before the next holder's
	 * acquisition in the profiler.
	 */
	public void unlock() {
		addLockEvent( LockEventTypeEnum.LOCK_RELEASED, null );
		m_lock.unlock();
	}

	public Condition newCondition() {
		// Each condition is registered with the profiler under this lock when it is made.
		Condition condition = new ProfiledCondition( this, m_lock.newCondition() );
		m_lockProfiler.addCondition( condition, this );
		return condition;
	}
}
