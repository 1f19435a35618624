/*
 * Wraps a condition of a ProfiledLock's inner ReentrantLock and reports each wait and each signal
 * to that lock's addLockEvent before passing the call on. The profiler therefore sees a release
 * when a thread starts to wait and a reacquisition when it returns. ProfiledLock.newCondition is
 * what builds it. Whether an event is stored depends on that lock's profiler being enabled.
 */
package com.eldatra.common.data.profiling.locks;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * A condition of a ProfiledLock: records the release of the lock for each wait and its
 * reacquisition after it, and each signal, in the lock's profiler.
 */
public class ProfiledCondition implements Condition {

	private ProfiledLock m_lock;
	/**
	 * The inner lock's own condition, which does the actual waiting and waking.
	 */
	private Condition m_condition;

	/**
	 * Package-private because only ProfiledLock.newCondition creates one.
	 */
	ProfiledCondition( ProfiledLock lock, Condition condition ) {
		m_lock = lock;
		m_condition = condition;
	}

	public void await() throws InterruptedException {
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, this );
		// The finally records the reacquisition even when the wait ends by interrupt, since the
		// lock is held again by then.
		try {
			m_condition.await();
		} finally {
			m_lock.addLockEvent( LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, this );
		}
	}

	public void awaitUninterruptibly() {
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, this );
		// awaitUninterruptibly throws no InterruptedException, so the two events are simply
		// recorded one after the other.
		m_condition.awaitUninterruptibly();
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, this );
	}

	public long awaitNanos( long nanosTimeout ) throws InterruptedException {
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, this );
		try {
			return m_condition.awaitNanos( nanosTimeout );
		} finally {
			m_lock.addLockEvent( LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, this );
		}
	}

	public boolean await( long time, TimeUnit unit ) throws InterruptedException {
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, this );
		try {
			return m_condition.await( time, unit );
		} finally {
			m_lock.addLockEvent( LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, this );
		}
	}

	public boolean awaitUntil( Date deadline ) throws InterruptedException {
		m_lock.addLockEvent( LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, this );
		try {
			return m_condition.awaitUntil( deadline );
		} finally {
			m_lock.addLockEvent( LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, this );
		}
	}

	public void signal() {
		// The signal is recorded while the caller still holds the lock, before any waiter can wake
		// and record its reacquisition.
		m_lock.addLockEvent( LockEventTypeEnum.THREAD_SIGNALLED, this );
		m_condition.signal();
	}

	public void signalAll() {
		m_lock.addLockEvent( LockEventTypeEnum.ALL_THREADS_SIGNALLED, this );
		m_condition.signalAll();
	}
}
