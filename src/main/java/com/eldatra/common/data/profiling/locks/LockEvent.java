/*
 * Records one step in a thread's use of a Lock: its sequence index, wall-clock time, event kind,
 * thread, optional Condition, call stack, and the hold count after that step. LockProfiler builds
 * these events, and the comparator orders them by index. The class has no setters; its getters and
 * two string renderings only read the stored fields.
 */
package com.eldatra.common.data.profiling.locks;

import com.eldatra.common.util.misc.Fetch;

import java.util.Comparator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class LockEvent {

	/**
	 * Orders events by ascending index, which is the order LockProfiler appended them. The
	 * comparator is returned raw, so callers get no compile-time type check.
	 */
	public static Comparator getIndexComparator() {
		Comparator comparator = new Comparator<LockEvent>() {
			public int compare( LockEvent o1, LockEvent o2 ) {
				int result = 0;
				if ( o1.getIndex() < o2.getIndex() ) {
					result = -1;
				} else if ( o1.getIndex() > o2.getIndex() ) {
					result = 1;
				}
				return result;
			}
		};
		return comparator;
	}

	private int m_index;
	private long m_time;
	private Lock m_lock;
	private Condition m_condition;
	private Thread m_thread;
	private LockEventTypeEnum m_type;
	private StackTraceElement[] m_stackTraceElements;
	private int m_lockHoldCount;

	/**
	 * Form for events that involve no Condition; the condition is stored as null.
	 */
	public LockEvent( int index, long time, LockEventTypeEnum type, Thread thread, Lock lock, StackTraceElement[] stackTraceElements, int lockHoldCount ) {
		this( index, time, type, thread, lock, null, stackTraceElements, lockHoldCount );
	}

	public LockEvent( int index, long time, LockEventTypeEnum type, Thread thread, Lock lock, Condition condition, StackTraceElement[] stackTraceElements, int lockHoldCount ) {
		m_index = index;
		m_time = time;
		m_type = type;
		m_thread = thread;
		m_lock = lock;
		m_condition = condition;
		m_stackTraceElements = stackTraceElements;
		m_lockHoldCount = lockHoldCount;
	}

	/**
	 * Fields are space separated, with a trailing space after the condition, which appears as null
	 * when absent.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( getIndex() );
		sb.append( " " );
		sb.append( getTime() );
		sb.append( " " );
		sb.append( getType() );
		sb.append( " " );
		sb.append( getThread() );
		sb.append( " " );
		sb.append( getLock() );
		sb.append( " " );
		sb.append( getLockHoldCount() );
		sb.append( " " );
		sb.append( getCondition() );
		sb.append( " " );
		return sb.toString();
	}

	public Condition getCondition() {
		return m_condition;
	}

	public Lock getLock() {
		return m_lock;
	}

	public int getLockHoldCount() {
		return m_lockHoldCount;
	}

	public StackTraceElement[] getStackTraceElements() {
		return m_stackTraceElements;
	}

	public Thread getThread() {
		return m_thread;
	}

	public int getIndex() {
		return m_index;
	}

	public long getTime() {
		return m_time;
	}

	public LockEventTypeEnum getType() {
		return m_type;
	}

	/**
	 * Puts one stack frame on each line, each followed by the Fetch line separator, so the result
	 * ends with a separator. The stack array must be non-null or the loop throws.
	 */
	public String getStackTraceAsString() {
		StringBuilder sb = new StringBuilder();
		for ( StackTraceElement stackTraceElement : m_stackTraceElements ) {
			sb.append( stackTraceElement.toString() );
			sb.append( Fetch.LINE_SEPARATOR );
		}
		return sb.toString();
	}
}
