/*
 * Turns a lock profiler's recorded events into a LockProfilerTableModel, either with every event,
 * with an empty placeholder list, or with a filtered list. The filtered path splits the profiler's
 * events by thread and replays each thread's events in order against a working list. Superseded
 * events are removed from that list, so what remains is each lock's latest state. The survivors of
 * all threads are then merged and put back into index order. Any event sequence that breaks the
 * expected request/acquire/release order raises FetchRuntimeException, after a Swing dialog offers
 * to show the stack trace and the event lists involved.
 */
package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockEventTypeEnum;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Throwables;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.swing.Windows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;

public class LockProfilerTableModelBuilder 
{
	private LockProfiler m_lockProfiler;
	public LockProfilerTableModelBuilder(LockProfiler lockProfiler) { m_lockProfiler = lockProfiler; }
	public LockProfiler getLockProfiler() { return m_lockProfiler; }
	
  /**
   * Picks the builder from the two collapse flags. Both false gives every event. Duplicates true
   * with released false gives the empty placeholder. Every case with collapseReleasedLocks true
   * goes to the filtered builder, so that builder's only caller always passes
   * collapseReleasedLocks as true.
   */
  public LockProfilerTableModel buildTableModel(
  		boolean collapseDuplicateEvents,
  		boolean collapseReleasedLocks,
  		boolean alignEventsByTime,
  		boolean displayByThread)
  {
  	LockProfilerTableModel tableModel = null;
  	if (!collapseDuplicateEvents && !collapseReleasedLocks)
  	{
  		tableModel = buildAllEventsTableModel(alignEventsByTime, displayByThread);
  	}
  	//Collapsing duplicates without collapsing released locks is not supported
  	else if (collapseDuplicateEvents && !collapseReleasedLocks)
  	{
  		tableModel = buildNotImplementedTableModel();
  	}
  	else
  	{
  		tableModel = buildFilteredTableModel(collapseDuplicateEvents, collapseReleasedLocks, alignEventsByTime, displayByThread);
  	}
  	
    return tableModel;
  }
  
  /**
   * Ignores the caller's alignment and display flags and fixes them to false and true, with an
   * empty event list.
   */
  private LockProfilerTableModel buildNotImplementedTableModel()
  {
    LockProfilerTableModel tableModel = new LockProfilerTableModel();
    
    tableModel.setLockProfiler(getLockProfiler());
    tableModel.setLockEventList(new ArrayList<LockEvent>());
    tableModel.setAlignEventsByTime(false);
    tableModel.setDisplayByThread(true);
    
    return tableModel;
  }
  
  private LockProfilerTableModel buildAllEventsTableModel(
  		boolean alignEventsByTime,
  		boolean displayByThread)
  {
    // Every event is kept, and the caller's alignment and display flags are passed straight
    // through.
    LockProfilerTableModel tableModel = new LockProfilerTableModel();
    
    tableModel.setLockProfiler(getLockProfiler());
    tableModel.setLockEventList(getLockProfiler().getLockEventListCopy());
    tableModel.setAlignEventsByTime(alignEventsByTime);
    tableModel.setDisplayByThread(displayByThread);
    
    return tableModel;
  }
  
  private LockProfilerTableModel buildFilteredTableModel(
  		boolean collapseDuplicateEvents,
  		boolean collapseReleasedLocks,
  		boolean alignEventsByTime,
  		boolean displayByThread)
  {
  	// Restates the precondition enforced by buildTableModel; it is only checked when assertions
  	// are enabled.
  	assert (collapseDuplicateEvents && !collapseReleasedLocks) == false;
  	
  	//Event type enum sets
  	final EnumSet<LockEventTypeEnum> acquiredReacquiredEnumSet = 
  		EnumSet.of(LockEventTypeEnum.LOCK_ACQUIRED, LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT); 
		final EnumSet<LockEventTypeEnum> requestedAcquiredReacquiredEnumSet = 
	  	EnumSet.of(LockEventTypeEnum.LOCK_REQUESTED, LockEventTypeEnum.LOCK_ACQUIRED, LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT); 
		final EnumSet<LockEventTypeEnum> requestedAndReleasedForWaitEnumSet = 
	  	EnumSet.of(LockEventTypeEnum.LOCK_REQUESTED, LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT); 
		// Used for a request: any event for the lock outside acquired/reacquired means the lock is
		// already in some other state.
		final EnumSet<LockEventTypeEnum> complementOfAcquiredReacquiredEnumSet = EnumSet.complementOf(acquiredReacquiredEnumSet);
		final EnumSet<LockEventTypeEnum> complementOfRequestedAcquiredReacquiredEnumSet = EnumSet.complementOf(requestedAcquiredReacquiredEnumSet);
		final EnumSet<LockEventTypeEnum> complementOfAcquiredReacquiredReleasedEnumSet = 
			EnumSet.complementOf(EnumSet.of(LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT)); 
		final EnumSet<LockEventTypeEnum> allEnumSet = EnumSet.allOf(LockEventTypeEnum.class);
		
  	//Build tree of threads and the locks each thread acquires and releases
		LockProfiler lockProfiler = getLockProfiler();
  	List<LockEvent> lockEventList = new ArrayList<LockEvent>();
  	List<LockEvent> profilerLockEventList = getLockProfiler().getLockEventListCopy();
  	// A LinkedMap keyed by thread; each value is that thread's events, cast to a List of LockEvent
  	// below.
  	LinkedMap profilerThreadToLockEventListMap = LockProfiler.buildThreadToLockEventListMap(profilerLockEventList);
  	MapIterator mapIter = profilerThreadToLockEventListMap.mapIterator();
  	while (mapIter.hasNext())
  	{
  		// MapIterator.next returns the key, and getValue then returns the value for that same key.
  		Thread thread = (Thread) mapIter.next();
  		List<LockEvent> profilerThreadLockEventList = (List) mapIter.getValue();
  		// The working list for this thread, holding at most the current state of each lock it
  		// touches as events are replayed.
  		List<LockEvent> threadLockEventList = new ArrayList<LockEvent>();
  		for (LockEvent lockEvent : profilerThreadLockEventList)
  		{
  			try
  			{
	  			Lock lock = lockEvent.getLock();
	
	  			//If we are collapsing released locks, delete all instances where there was a release and the hold count is 0			
	  			if (collapseReleasedLocks && 
	  					lockEvent.getType() == LockEventTypeEnum.LOCK_RELEASED &&
	  					lockEvent.getLockHoldCount() == 0)
	  			{
	  				// A full release (hold count 0) erases every event of this thread for this
	  				// lock, and the release itself is not kept. For example, REQUESTED, ACQUIRED,
	  				// RELEASED(0) leaves nothing for that lock.
	  				LockProfiler.removeAllLockEventsContaining(threadLockEventList, thread, lock, allEnumSet);
	  				continue;
	  			}
	  			//If we are collapsing released locks for wait, drop the earlier events for this lock 
	  			//and keep only the release for wait event.
	  			else if (collapseReleasedLocks && 
	  					lockEvent.getType() == LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT &&
	  					lockEvent.getLockHoldCount() == 0)
	  			{
	  				// At hold count 0 a release for wait replaces all earlier events for the lock
	  				// with just itself. The later LOCK_REACQUIRED_AFTER_WAIT case then finds it
	  				// and swaps it out.
	  				LockProfiler.removeAllLockEventsContaining(threadLockEventList, thread, lock, allEnumSet);
	  				LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
	  				continue;
	  			}
	  			//If we aren't collapsing duplicate events, just add this event
	  			else if (!collapseDuplicateEvents)
	  			{
	  				// Without duplicate collapsing, every other event is appended in arrival
	  				// order, including releases with a positive hold count.
	  				LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
	  				continue;
	  			}
	  			
	  			//Otherwise we must be collapsing duplicates.
	  			//Validate the lockEvent and handle situations where it is not a duplicate.
	  			switch(lockEvent.getType())
	  			{
	  				// A request while the lock is held is ignored. If the lock is in any other
	  				// state, such as a pending request or a release for wait, the request throws.
	  				// For example, two REQUESTED events with no acquire between them make the
	  				// second one throw.
	  				case LOCK_REQUESTED:
	  				{
	  					//If the lock is already acquired or re-acquired this is a duplicate request event
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, acquiredReacquiredEnumSet))
		  				{
	  						//Duplicate, ignore
		  				}
	  					else if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, complementOfAcquiredReacquiredEnumSet))
		  				{
		  					throw new FetchRuntimeException("Can not build LockProfilerTableModel. Unexpected state. "
		  							+ lockProfiler.getLockEventAsString(lockEvent, true));
		  				}
	  					else
	  					{
	  						LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
	  					}
		  				break;
	  				}
	  				case LOCK_RELEASED_FOR_WAIT:
	  				{
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, acquiredReacquiredEnumSet))
		  				{
		  					// The acquired or reacquired entry is swapped for the wait release, so
		  					// only one entry for the lock remains.
		  					LockProfiler.removeFirstLockEventContaining(threadLockEventList, thread, lock, acquiredReacquiredEnumSet);
		  					LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
		  				}
		  				else
		  				{
		  					throw new FetchRuntimeException("Can not build LockProfilerTableModel. Lock released for wait without lock being acquired. "
		  							+ lockProfiler.getLockEventAsString(lockEvent, true));
		  				}
		  				break;
	  				}
	  				case LOCK_ACQUIRED:
	  				{
	  					//If the lock was requested this is an acquire event. If the lock is already 
	  					//acquired this is a duplicate acquire event.
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, LockEventTypeEnum.LOCK_REQUESTED))
		  				{
		  					// The pending request is replaced by the acquire, leaving one entry
		  					// for the held lock.
		  					LockProfiler.removeFirstLockEventContaining(threadLockEventList, thread, lock, LockEventTypeEnum.LOCK_REQUESTED);
		  					LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
		  				}	
	  					else if (collapseDuplicateEvents && 
	  							LockProfiler.lockEventListContains(threadLockEventList, thread, lock, acquiredReacquiredEnumSet))
	  					{
	  						//Duplicate, ignore
	  					}
	  					else
	  					{
	  						throw new FetchRuntimeException("Can not build LockProfilerTableModel. Lock acquired without request. "
	  								+ lockProfiler.getLockEventAsString(lockEvent, true));
	  					}
		  				break;
	  				}
	  				case LOCK_REACQUIRED_AFTER_WAIT:
	  				{
	  					// The reacquire succeeds only if a wait release is pending, and it then
	  					// replaces that release.
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT))
		  				{
		  					LockProfiler.removeFirstLockEventContaining(threadLockEventList, thread, lock, 
		  							LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT);
		  					LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
		  				}
		  				else
		  				{
		  					throw new FetchRuntimeException("Can not build LockProfilerTableModel. Lock re-acquired without being released. "
		  							+ lockProfiler.getLockEventAsString(lockEvent, true));
		  				}
		  				break;
	  				}
	  				// Releases at hold count 0 never reach this case from the sole caller, because
	  				// the check above consumes them. A nested release, with a positive count, is
	  				// therefore dropped here, leaving the acquire as the lock's state.
	  				case LOCK_RELEASED:
	  				{
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, acquiredReacquiredEnumSet))
		  				{
	  						if (lockEvent.getLockHoldCount() == 0)
		  					{
		  						LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
		  					}
		  				}
		  				else
		  				{
		  					throw new FetchRuntimeException("Can not build LockProfilerTableModel. Lock released without being acquired. "
		  							+ lockProfiler.getLockEventAsString(lockEvent, true));
		  				}
		  				break;
	  				}
	  				// Signals are kept only while the lock is held. They stay in the working list
	  				// until a full release erases the lock's events.
	  				case THREAD_SIGNALLED:
	  				case ALL_THREADS_SIGNALLED:
	  				{
	  					if (LockProfiler.lockEventListContains(threadLockEventList, thread, lock, acquiredReacquiredEnumSet))
		  				{
	  						LockProfiler.addLockEventToLockEventList(threadLockEventList, lockEvent);
	  					}
	  					else
	  					{
	  						throw new FetchRuntimeException("Can not build LockProfilerTableModel. Signalled without being acquired. "
	  								+ lockProfiler.getLockEventAsString(lockEvent, true));
	  					}
		  				break;
	  				}
	  				// Reached by any enum value not listed above.
	  				default:
	  				{
	  					throw new FetchRuntimeException("Unknown LockProfilerEventType: '" 
	  							+ lockProfiler.getLockEventAsString(lockEvent, true) + "'.");
	  				}
	  			}
  			}
  			catch (Throwable t)
  			{
  				// Passes the in-progress working list, not the final one, so the user sees the
  				// state at the point of failure. The modal dialog blocks until it is answered, and
  				// then the error is rethrown wrapped.
  				showErrorAndLockEventList(t, lockEvent, threadLockEventList, "Current Only (In Progress)", lockProfiler, profilerLockEventList);
  				throw new FetchRuntimeException(t);
  			}
  		}
  		
  		//If we have events for this thread, add them
  		if (!threadLockEventList.isEmpty())
  		{
  			// Threads whose events were all collapsed away add nothing.
  			lockEventList.addAll(threadLockEventList);
  		}
  	}
  	
  	//Sort the lockEventList to be in original index order before returning.
  	Collections.sort(lockEventList, LockEvent.getIndexComparator());
  	
  	//Create the table model
    LockProfilerTableModel tableModel = new LockProfilerTableModel();
    // The lock profiler is set on the model along with the filtered list and the caller's flags.
    tableModel.setLockProfiler(lockProfiler);
    tableModel.setLockEventList(lockEventList);
    tableModel.setAlignEventsByTime(alignEventsByTime);
    tableModel.setDisplayByThread(displayByThread);
    
    return tableModel;
  }
 
	/**
	 * Asks with a yes/no dialog whether to show details. On yes it opens three windows: the stack
	 * trace, the working list, and every profiler event for the failing event's thread and lock.
	 * It returns normally either way, and the caller does the rethrow.
	 */
	private void showErrorAndLockEventList(Throwable t, LockEvent lockEvent, List<LockEvent> lockEventList, 
			String lockEventListTypeDescription, LockProfiler lockProfiler, List<LockEvent> profilerLockEventList)
	{
		String title = "Error Building Lock Profiler Table";
		String stackTraceAsString = Throwables.getStackTraceAsString(t);
		String message = stackTraceAsString + Fetch.LINE_SEPARATOR + Fetch.LINE_SEPARATOR + "Show LockEvent list?";
    // A null parent gives an unowned modal dialog. Closing it without choosing returns
    // CLOSED_OPTION, which is handled the same as no.
    int optionSelected = JOptionPane.showConfirmDialog(null, message, 
  			title, JOptionPane.YES_NO_OPTION);
		if (optionSelected == JOptionPane.YES_OPTION)
		{
			JTextArea textArea = new JTextArea(stackTraceAsString);
			Windows.TESTbuildAndShowFrame(textArea, "Error");
			
			// This frame shows the list passed in, which the caller fills with the thread's
			// in-progress working list.
			JFrame lockEventListFrame = LockEventListPanel.newLockEventListFrame(lockProfiler, lockEventList);
			lockEventListFrame.setTitle("LockEvent List - " + lockEventListTypeDescription);
			lockEventListFrame.setVisible(true);
			
			Thread thread = lockEvent.getThread();
			Lock lock = lockEvent.getLock();
			
			// Filters the full profiler event list rather than the working list, with every event
			// type allowed. This shows the complete history that led to the failure.
			List<LockEvent> filteredLockEventList = LockProfiler.getLockEventsContaining(profilerLockEventList, thread, lock, EnumSet.allOf(LockEventTypeEnum.class)); 
			
			lockEventListFrame = LockEventListPanel.newLockEventListFrame(lockProfiler, filteredLockEventList);
			// The title uses the profiler's aliases for the thread and lock, so the window can be
			// matched to rows elsewhere.
			lockEventListFrame.setTitle("LockEvent List - Thread " + lockProfiler.getThreadAlias(thread) + " Lock " + lockProfiler.getLockAlias(lock));
			lockEventListFrame.setVisible(true);
		}
	}
}
