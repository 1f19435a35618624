/*
 * Records lock activity as an ordered log of LockEvent objects and tracks the latest event for
 * each thread-and-lock pair, so each new event can carry a running hold count. The recording path
 * is addLockEvent. It numbers the event by its log position, takes the hold count from the pair's
 * previous event, appends the event, makes it the pair's latest, and gives short aliases to
 * threads, locks and conditions seen for the first time. A condition should be registered with
 * addCondition before its first event, because its alias number comes from the registered
 * conditions. Instance methods synchronize on the profiler; the static helpers group, search or
 * prune any list the caller passes, without locking it.
 */
package com.eldatra.common.data.profiling.locks;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;

public class LockProfiler {

	private static final Logger s_logger = Logger.getLogger( LockProfiler.class );

	private boolean m_enabled = true;
	/**
	 * Append-ordered log; each event's index equals its position when added, provided nothing
	 * removes entries from it.
	 */
	private List<LockEvent> m_lockEventList = new ArrayList<LockEvent>();
	/**
	 * Keyed by the (thread, lock) pair; holds the last event recorded for that pair, whose hold
	 * count seeds the next one.
	 */
	private MultiKeyMap m_threadLockToMostRecentLockEventMap = new MultiKeyMap();
	/**
	 * Filled by addCondition; maps a condition to its lock and lets updateAliases number each
	 * lock's conditions.
	 */
	private Map<Condition, Lock> m_conditionToLockMap = new HashMap<Condition, Lock>();

	/**
	 * Each thread, lock or condition gets its alias on first appearance, and the alias is never
	 * reassigned.
	 */
	private Map<Thread, String> m_threadAliasMap = new HashMap<Thread, String>();
	private Map<Lock, String> m_lockAliasMap = new HashMap<Lock, String>();
	private Map<Condition, String> m_conditionAliasMap = new HashMap<Condition, String>();

	private Map<LockEventTypeEnum, CaptureSettings> m_captureSettingsMap = new HashMap<LockEventTypeEnum, CaptureSettings>();

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled( boolean enabled ) {
		m_enabled = enabled;
	}

	/**
	 * @return the lockEventList
	 */
	public synchronized List<LockEvent> getLockEventList() {
		return m_lockEventList;
	}

	/**
	 * Snapshot taken under the monitor; later events do not appear in it, though the LockEvent
	 * objects themselves are shared.
	 */
	public synchronized List<LockEvent> getLockEventListCopy() {
		return new ArrayList<LockEvent>( m_lockEventList );
	}

	public synchronized LockEvent getMostRecentLockEvent( Thread thread, Lock lock ) {
		return (LockEvent) m_threadLockToMostRecentLockEventMap.get( thread, lock );
	}

	public synchronized void setMostRecentLockEvent( Thread thread, Lock lock, LockEvent lockEvent ) {
		m_threadLockToMostRecentLockEventMap.put( thread, lock, lockEvent );
	}

	public synchronized Lock getAssociatedLock( Condition condition ) {
		return m_conditionToLockMap.get( condition );
	}

	public synchronized String getThreadAlias( Thread thread ) {
		return m_threadAliasMap.get( thread );
	}

	public synchronized String getLockAlias( Lock lock ) {
		return m_lockAliasMap.get( lock );
	}

	public synchronized String getConditionAlias( Condition condition ) {
		return m_conditionAliasMap.get( condition );
	}

	synchronized void addCondition( Condition condition, Lock lock ) {
		m_conditionToLockMap.put( condition, lock );
	}

	/**
	 * Hold count example: with no prior event for (T, L) the count starts at 0; LOCK_ACQUIRED
	 * makes it 1, a second LOCK_ACQUIRED 2, then LOCK_RELEASED_FOR_WAIT 1. Requested and signal
	 * events copy the previous count, so a LOCK_REQUESTED before any acquire records 0.
	 */
	synchronized LockEvent addLockEvent( LockEventTypeEnum lockEventType, Thread thread, Lock lock, Condition condition, StackTraceElement[] stackTraceElements ) {
		long time = System.currentTimeMillis();
		// The index is the log size before appending, so the first event gets 0.
		int index = getLockEventList().size();
		LockEvent mostRecentLockEvent = getMostRecentLockEvent( thread, lock );
		int mostRecentLockHoldCount = 0;
		if ( mostRecentLockEvent != null ) {
			mostRecentLockHoldCount = mostRecentLockEvent.getLockHoldCount();
		}
		int lockHoldCount = mostRecentLockHoldCount;
		if ( lockEventType.isAcquiredType() ) {
			lockHoldCount++;
		} else if ( lockEventType.isReleasedType() ) {
			lockHoldCount--;
		}

		LockEvent lockEvent = new LockEvent( index, time, lockEventType, thread, lock, condition, stackTraceElements, lockHoldCount );
		getLockEventList().add( lockEvent );
		// Making this event the pair's latest lets the next call for the same thread and lock
		// continue its count.
		this.setMostRecentLockEvent( thread, lock, lockEvent );
		// Aliases are set before returning, so a caller formatting the returned event already
		// finds them.
		updateAliases( thread, lock, condition );
		return lockEvent;
	}

	/**
	 * Called only from addLockEvent, so it runs under the profiler's monitor. Thread and lock
	 * aliases count from the map size: the first thread seen becomes T1, and the third distinct
	 * lock becomes L3.
	 */
	private void updateAliases( Thread thread, Lock lock, Condition condition ) {
		// Thread alias
		if ( !m_threadAliasMap.containsKey( thread ) ) {
			String alias = "T" + ( m_threadAliasMap.size() + 1 );
			m_threadAliasMap.put( thread, alias );
		}

		// Lock alias
		if ( !m_lockAliasMap.containsKey( lock ) ) {
			int lockIndex = m_lockAliasMap.size();
			String alias = "L" + ( lockIndex + 1 );
			m_lockAliasMap.put( lock, alias );
		}

		// Condition alias
		if ( condition != null && !m_conditionAliasMap.containsKey( condition ) ) {
			// The alias embeds the condition's position among the lock's registered conditions:
			// position 0 on lock L1 gives C_L1, and position 2 gives C2_L1. Positions come from a
			// HashMap scan, so they follow that map's iteration order, not registration order.
			List<Condition> lockConditionList = getConditionsForLock( lock );
			int lockConditionIndex = lockConditionList.indexOf( condition );
			String alias = null;
			if ( lockConditionIndex == 0 ) {
				alias = "C_" + m_lockAliasMap.get( lock );
			} else {
				alias = "C" + String.valueOf( lockConditionIndex ) + "_" + m_lockAliasMap.get( lock );
			}
			m_conditionAliasMap.put( condition, alias );
		}
	}

	/**
	 * @return list of all condition instances that are associated with the given lock instance.
	 */
	private List<Condition> getConditionsForLock( Lock lock ) {
		List<Condition> lockConditionList = new ArrayList<Condition>();
		for ( Map.Entry<Condition, Lock> entry : m_conditionToLockMap.entrySet() ) {
			Condition candidateCondition = entry.getKey();
			Lock candidateLock = entry.getValue();
			if ( candidateLock.equals( lock ) ) {
				lockConditionList.add( candidateCondition );
			}
		}
		return lockConditionList;
	}

	/**
	 * @return an ordered map that maps Thread to a List of corresponding LockEvent instances.
	 */
	public static LinkedMap buildThreadToLockEventListMap( List<LockEvent> lockEventList ) {
		LinkedMap threadToLockEventListMap = new LinkedMap();
		for ( LockEvent lockEvent : lockEventList ) {
			Thread thread = lockEvent.getThread();
			List<LockEvent> threadLockEventList = (List<LockEvent>) threadToLockEventListMap.get( thread );
			if ( threadLockEventList == null ) {
				threadLockEventList = new ArrayList<LockEvent>();
				threadToLockEventListMap.put( thread, threadLockEventList );
			}
			threadLockEventList.add( lockEvent );
		}
		return threadToLockEventListMap;
	}

	/**
	 * @return an ordered map that maps Lock to a List of corresponding LockEvent instances.
	 */
	public static LinkedMap buildLockToLockEventListMap( List<LockEvent> lockEventList ) {
		LinkedMap lockToLockEventListMap = new LinkedMap();
		for ( LockEvent lockEvent : lockEventList ) {
			Lock lock = lockEvent.getLock();
			List<LockEvent> lockLockEventList = (List<LockEvent>) lockToLockEventListMap.get( lock );
			if ( lockLockEventList == null ) {
				lockLockEventList = new ArrayList<LockEvent>();
				lockToLockEventListMap.put( lock, lockLockEventList );
			}
			lockLockEventList.add( lockEvent );
		}
		return lockToLockEventListMap;
	}

	/**
	 * The compact form reads like "T1 L1 1 LOCK_ACQUIRED"; the detailed form adds a leading "index
	 * time: " and a trailing condition alias. Any thread, lock or condition without an alias
	 * prints as null, so detailed output for a condition-free event ends in " null".
	 */
	public String getLockEventAsString( LockEvent lockEvent, boolean detailed ) {
		StringBuilder sb = new StringBuilder();
		if ( detailed ) {
			sb.append( lockEvent.getIndex() );
			sb.append( " " );
			sb.append( lockEvent.getTime() );
			sb.append( ": " );
		}
		sb.append( this.getThreadAlias( lockEvent.getThread() ) );
		sb.append( " " );
		sb.append( this.getLockAlias( lockEvent.getLock() ) );
		sb.append( " " );
		sb.append( lockEvent.getLockHoldCount() );
		sb.append( " " );
		sb.append( lockEvent.getType() );
		if ( detailed ) {
			sb.append( " " );
			sb.append( this.getConditionAlias( lockEvent.getCondition() ) );
		}
		return sb.toString();
	}

	/**
	 * NOTE that thread and/or lock can be NULL if they are "don't care"
	 */
	public static boolean lockEventListContains( List<LockEvent> lockEventList, Thread thread, Lock lock, LockEventTypeEnum lockEventType ) {
		// Wraps the single type in an EnumSet and uses the set-based search.
		return lockEventListContains( lockEventList, thread, lock, EnumSet.of( lockEventType ) );
	}

	public static boolean lockEventListContains( List<LockEvent> lockEventList, Thread thread, Lock lock, EnumSet<LockEventTypeEnum> lockEventTypes ) {
		LockEvent firstContaining = getFirstLockEventContaining( lockEventList, thread, lock, lockEventTypes );
		return firstContaining != null;
	}

	/**
	 * Stops at the first match in list order and returns null when nothing matches or the list is
	 * empty. A null thread or lock matches any, but the event's type must be in the set.
	 */
	public static LockEvent getFirstLockEventContaining( List<LockEvent> lockEventList, Thread thread, Lock lock, EnumSet<LockEventTypeEnum> lockEventTypes ) {
		LockEvent lockEvent = null;
		Iterator<LockEvent> iter = lockEventList.iterator();
		while ( lockEvent == null && iter.hasNext() ) {
			LockEvent candidate = iter.next();
			boolean contains = ( thread == null || thread.equals( candidate.getThread() ) ) && ( lock == null || lock.equals( candidate.getLock() ) ) && lockEventTypes.contains( candidate.getType() );
			if ( contains ) {
				lockEvent = candidate;
			}
		}
		return lockEvent;
	}

	/**
	 * Same matching rule as getFirstLockEventContaining, but collects every match into a new list
	 * and leaves the input unchanged.
	 */
	public static List<LockEvent> getLockEventsContaining( List<LockEvent> lockEventList, Thread thread, Lock lock, EnumSet<LockEventTypeEnum> lockEventTypes ) {
		List<LockEvent> filteredList = new ArrayList<LockEvent>();
		try {
			for ( LockEvent candidate : lockEventList ) {
				boolean contains = ( thread == null || thread.equals( candidate.getThread() ) ) && ( lock == null || lock.equals( candidate.getLock() ) ) && lockEventTypes.contains( candidate.getType() );
				if ( contains ) {
					filteredList.add( candidate );
				}
			}
		} catch ( RuntimeException e ) {
			throw e;
		}
		return filteredList;
	}

	/**
	 * Removes every match through the iterator, changing the given list in place; the list's
	 * iterator must support remove.
	 */
	public static void removeAllLockEventsContaining( List<LockEvent> lockEventList, Thread thread, Lock lock, EnumSet<LockEventTypeEnum> lockEventTypes ) {
		Iterator<LockEvent> iter = lockEventList.iterator();
		while ( iter.hasNext() ) {
			LockEvent candidate = iter.next();
			boolean contains = ( thread == null || thread.equals( candidate.getThread() ) ) && ( lock == null || lock.equals( candidate.getLock() ) ) && lockEventTypes.contains( candidate.getType() );
			if ( contains ) {
				iter.remove();
			}
		}
	}

	/**
	 * Plain append; no index or hold count is recalculated.
	 */
	public static void addLockEventToLockEventList( List<LockEvent> lockEventList, LockEvent lockEvent ) {
		lockEventList.add( lockEvent );
	}

	public static void removeFirstLockEventContaining( List<LockEvent> lockEventList, Thread thread, Lock lock, LockEventTypeEnum lockEventType ) {
		removeFirstLockEventContaining( lockEventList, thread, lock, EnumSet.of( lockEventType ) );
	}

	/**
	 * Removes at most one event: the earliest match found by getFirstLockEventContaining.
	 */
	public static void removeFirstLockEventContaining( List<LockEvent> lockEventList, Thread thread, Lock lock, EnumSet<LockEventTypeEnum> lockEventTypes ) {
		LockEvent firstContaining = getFirstLockEventContaining( lockEventList, thread, lock, lockEventTypes );
		if ( firstContaining != null ) {
			removeLockEventFromEventList( lockEventList, firstContaining );
		}
	}

	/**
	 * LockEvent does not override equals, so this matches by identity and removes only the first
	 * occurrence of that exact object.
	 */
	public static void removeLockEventFromEventList( List<LockEvent> lockEventList, LockEvent lockEvent ) {
		Iterator<LockEvent> iter = lockEventList.iterator();
		boolean found = false;
		while ( !found && iter.hasNext() ) {
			LockEvent candidate = iter.next();
			if ( candidate.equals( lockEvent ) ) {
				found = true;
				iter.remove();
			}
		}
	}
}
