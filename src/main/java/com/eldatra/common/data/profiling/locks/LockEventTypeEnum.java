/*
 * Kinds of lock activity a LockEvent can record. The acquire and release groups raise or lower the
 * hold count in LockProfiler.addLockEvent.
 */
package com.eldatra.common.data.profiling.locks;

public enum LockEventTypeEnum
{
	LOCK_REQUESTED,
	LOCK_ACQUIRED,
	LOCK_RELEASED,
	LOCK_RELEASED_FOR_WAIT,
	LOCK_REACQUIRED_AFTER_WAIT,
	THREAD_SIGNALLED,
	ALL_THREADS_SIGNALLED
	;

	public boolean isAcquiredType() {
		return this == LOCK_ACQUIRED || this == LOCK_REACQUIRED_AFTER_WAIT;
	}

	public boolean isReleasedType() {
		return this == LOCK_RELEASED || this == LOCK_RELEASED_FOR_WAIT;
	}

	public boolean isSignalledType() {
		return this == THREAD_SIGNALLED || this == ALL_THREADS_SIGNALLED;
	}
}
