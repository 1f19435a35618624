/*
 * Runs submitted Runnables on a pool of worker threads that grows and shrinks with demand, and
 * keeps per-group limits on running threads and queued tasks. Callers enqueue through
 * scheduleForExecution, which may block until the group has queue room and then starts more
 * workers if needed. Each worker repeatedly takes the first queued entry its group may run, runs
 * it through doWork, and then runnableFinished updates the counts and may queue null exit signals
 * to shrink the pool. The queue, worker list, group counters and status are shared state guarded
 * by m_statusLock, whose wait/notifyAll carries the wakeups. start must come before any
 * scheduling, and stop queues one null per worker and waits until every worker has exited.
 */
package com.eldatra.common.threadpool;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Throwables;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.log4j.Logger;

public class ThreadPool {
	/**
	 * NO_LIMIT (0) means "unlimited" for minThreads, maxThreads and both group limits; a
	 * minThreads of NO_LIMIT still starts one worker.
	 */
	public static final int NO_LIMIT = 0;
	/**
	 * Stored in a worker's start time once its task has finished.
	 */
	public static final long NOT_WORKING = -1;

	/**
	 * Key for plain Runnables and fallback for any group without its own GroupInfo (see
	 * getGroupInfo).
	 */
	private static final Object DEFAULT_GROUP = new Object();
	/**
	 * Keep-alive in milliseconds for idle emergency threads: 300000 ms is five minutes.
	 */
	public static final long EMERGENCY_WORKER_LIFETIME = 300000L;
	
	/**
	 * Status cycles STOPPED, STARTING, STARTED, STOPPING, STOPPED; start and stop wait while the
	 * status is one of the two transient values.
	 */
	public static final int STARTING = 1;
	public static final int STARTED = 2;
	public static final int STOPPING = 3;
	public static final int STOPPED = 4;

	private static final Logger s_logger = Logger.getLogger(ThreadPool.class);
	

	private int m_minThreads;
	private int m_maxThreads;
	/**
	 * Counts only regular workers currently running a task; emergency tasks are never counted
	 * here.
	 */
	private int m_runningThreadCount;
	/**
	 * Entries are plain Runnables (default group, no waiting), WrappedRunnables, or null exit
	 * signals for workers.
	 */
	private LinkedList m_pendingTasks;
	private LinkedList m_workerThreads;
	private ReferenceMap m_groupInfoMap;
	private Object m_statusLock = new Object();
	private int m_status = STOPPED;
	private boolean m_useEmergencyWorkerThreadIfNeeded;
	private ThreadPoolExecutor m_emergencyWorkerThreadPool;
	/**
	 * At most one entry per group: the task an emergency thread is currently running for that
	 * group.
	 */
	private ReferenceMap m_emergencyWorkerGroupToWrappedRunnableMap;
	private ThreadPoolProfiler m_profiler;
	/**
	 * Number of callers currently blocked inside scheduleForExecution waiting for queue room.
	 */
	private int m_blockedWhileSchedulingCount = 0;
	
	public ThreadPool() {
		this(NO_LIMIT, NO_LIMIT);
	}
	
	public ThreadPool(int maxThreads) {
		this(NO_LIMIT, maxThreads);
	}
	
	public ThreadPool(int minThreads, int maxThreads) {
		m_minThreads = minThreads;
		m_maxThreads = maxThreads;
		
		// Example: (5, 3) becomes min 3, max 3; if either value is NO_LIMIT, no clamping is done.
		if ((m_minThreads != NO_LIMIT) && (m_maxThreads != NO_LIMIT) && (m_minThreads > m_maxThreads))
			m_minThreads = m_maxThreads;
			
		m_workerThreads = new LinkedList();
		m_useEmergencyWorkerThreadIfNeeded = false;
		m_runningThreadCount = 0;
		m_pendingTasks = new LinkedList();
		// Group keys are held weakly, so a group's limits disappear once its key object is
		// otherwise unreachable. DEFAULT_GROUP is static and so is never removed; its counters are
		// this pool's own.
		m_groupInfoMap = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD, true);
		// getGroupInfo falls back to this entry and throws if even it is missing.
		m_groupInfoMap.put(DEFAULT_GROUP, new GroupInfo(DEFAULT_GROUP, "Default"));
	}
	
	public int getMinThreads() {
		return m_minThreads;
	}
	
	public int getMaxThreads() {
		return m_maxThreads;
	}
	
	public int getRunningThreadCount() {
		return m_runningThreadCount;
	}
	
	public void setUseEmergencyWorkerThreadIfNeeded(boolean useEmergencyThread) {
		synchronized (m_statusLock) {
			m_useEmergencyWorkerThreadIfNeeded = useEmergencyThread;

			if (useEmergencyThread) {
				// With core size 0 and a SynchronousQueue, each submit hands the task to an idle
				// emergency thread or starts a new one, and is never queued.
				m_emergencyWorkerThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 
					EMERGENCY_WORKER_LIFETIME, TimeUnit.MILLISECONDS, new SynchronousQueue());
				m_emergencyWorkerGroupToWrappedRunnableMap = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD, true);
			} else if (m_emergencyWorkerThreadPool != null) {
				// shutdown lets already submitted emergency tasks finish but accepts no new ones.
				m_emergencyWorkerThreadPool.shutdown();
				m_emergencyWorkerThreadPool = null;
				m_emergencyWorkerGroupToWrappedRunnableMap = null;
			}
		}
	}
	
	public boolean useEmergencyWorkerThreadIfNeeded() {
		return m_useEmergencyWorkerThreadIfNeeded;
	}
	
	void setProfiler(ThreadPoolProfiler profiler) {
		m_profiler = profiler;
	}
	
	public ThreadPoolProfiler getProfiler() {
		return m_profiler;
	}
	
	LinkedList getPendingTasks() { // synchronized in case iterated over
		synchronized (m_statusLock) {
			return new LinkedList(m_pendingTasks);
		}
	}
	
	LinkedList getWorkerThreads() { // synchronized in case iterated over
		synchronized (m_statusLock) {
			return new LinkedList(m_workerThreads);
		}
	}
	
	/**
	 * Null when emergency workers are off; the counts below are then 0 and none is running.
	 */
	Collection getEmergencyWorkerWrappedRunnables() { // synchronized in case iterated over
		synchronized (m_statusLock) {
			if (m_emergencyWorkerGroupToWrappedRunnableMap == null)
				return null;
			return new HashSet(m_emergencyWorkerGroupToWrappedRunnableMap.values());
		}
	}
	
	public int getBlockedWhileSchedulingCount() {
		return m_blockedWhileSchedulingCount;
	}
	
	/**
	 * scheduleForExecution calls these while holding m_statusLock.
	 */
	public void incrementBlockedWhileSchedulingCount() {
		++m_blockedWhileSchedulingCount;
	}
	
	public void decrementBlockedWhileSchedulingCount() {
		--m_blockedWhileSchedulingCount;
	}
	
	/**
	 * Read without the lock; the size includes null exit signals.
	 */
	public int getPendingTaskCount() {
		return m_pendingTasks.size();
	}
	
	public int getWorkerThreadCount() {
		return m_workerThreads.size();
	}
	
	public int getEmergencyWorkerThreadCount() {
		return (m_emergencyWorkerThreadPool == null) ? 0 : m_emergencyWorkerThreadPool.getPoolSize();
	}
	
	public int getRunningEmergencyThreadCount() {
		return (m_emergencyWorkerGroupToWrappedRunnableMap == null) ? 0 : m_emergencyWorkerGroupToWrappedRunnableMap.size();
	}
	
	boolean hasEmergencyWorkerThread(Object group) {
		return isEmergencyThreadRunning(group);
	}

	/**
	 * A null group maps to DEFAULT_GROUP, as in getGroupInfo.
	 */
	boolean isEmergencyThreadRunning(Object group) {
		synchronized (m_statusLock) {
			if (group == null)
				group = DEFAULT_GROUP;
	
			return (m_emergencyWorkerGroupToWrappedRunnableMap != null) && m_emergencyWorkerGroupToWrappedRunnableMap.containsKey(group);
		}
	}
	
	public boolean isProfiling() {
		return (getProfiler() != null) && getProfiler().isEnabled();
	}
	
	public void start() {
		synchronized (m_statusLock) {
			while ((m_status == STARTING) || (m_status == STOPPING)) {
				try {
					m_statusLock.wait();
				} catch (InterruptedException e) {
					//continue
				}
			}
			
			if (m_status == STARTED)
				return;
			
			m_status = STARTING;
			m_statusLock.notifyAll();

			// Example: new ThreadPool(2, 10) starts 2 workers; new ThreadPool() starts 1.
			int numberOfThreads = m_minThreads;
			if (numberOfThreads == NO_LIMIT)
				numberOfThreads = 1;
			
			addNewWorkers(numberOfThreads);
			m_status = STARTED;
			m_statusLock.notifyAll();
		}
	}

	public void stop(boolean allowPendingThreadsToStartAndFinish) {
		synchronized (m_statusLock) {
			while ((m_status == STARTING) || (m_status == STOPPING)) {
				try {
					m_statusLock.wait();
				} catch (InterruptedException e) {
					//continue
				}
			}
			
			if (m_status == STOPPED)
				return;

			m_status = STOPPING;
			m_statusLock.notifyAll();
			
			// One null per worker: each worker consumes exactly one null and exits. With true the
			// nulls go behind queued tasks, so earlier tasks run first; with false they go in
			// front, so each worker exits after its current task.
			int count = getWorkerThreadCount();
			for (int i = 0; i < count; ++i) {
				if (allowPendingThreadsToStartAndFinish)
					addPendingTask(null, false);
				else
					addPendingTask(null, true);
			}
			
			// wait releases the lock so workers can take their nulls; each exiting worker's
			// removeWorker calls notifyAll.
			while (!m_workerThreads.isEmpty()) {
				try {
					m_statusLock.wait();
				} catch (InterruptedException e) {
					//continue
				}
			}

			// Tasks still queued stay for a later start, but no worker is left to run them now:
			// their waiting callers are released.
			for (Iterator i = m_pendingTasks.iterator(); i.hasNext();) {
				Object task = i.next();
				if (task instanceof WrappedRunnable)
					notifyFinished((WrappedRunnable)task);
			}

			m_status = STOPPED;
			m_statusLock.notifyAll();
		}
	}

	public void scheduleForExecution(Runnable runnable) {
		scheduleForExecution(runnable, DEFAULT_GROUP, false);
	}

	public void scheduleForExecution(Runnable runnable, Object group) {
		scheduleForExecution(runnable, group, false);
	}

	public void scheduleForExecutionAndWait(Runnable runnable) {
		scheduleForExecution(runnable, DEFAULT_GROUP, true);
	}

	public void scheduleForExecutionAndWait(Runnable runnable, Object group) {
		scheduleForExecution(runnable, group, true);
	}

	private void scheduleForExecution(Runnable runnable, Object group, boolean waitUntilDone) {
		assert group != null;
		WrappedRunnable wrappedRunnable = null;

		synchronized (m_statusLock) {
			if (m_status != STARTED)
				throw new FetchRuntimeException("Cannot execute Runnable because ThreadPool is not started.");

			// Blocks while the group's queue is at maxPendingTasks and it has no free emergency
			// slot; the status is rechecked after each wake because stop may have run meanwhile.
			while (!canScheduleForExecutionOrEmergency(group)) {
				incrementBlockedWhileSchedulingCount();
				try {
					m_statusLock.wait();
				} catch (InterruptedException e) {
					//continue
				}
				decrementBlockedWhileSchedulingCount();
				if (m_status != STARTED)
					throw new FetchRuntimeException("Cannot execute Runnable because ThreadPool is not started.");
			}
			
			// If the group's queue is full but an emergency slot is free, the group's oldest
			// queued WrappedRunnable moves to an emergency thread. Example: maxPendingTasks 2 with
			// 2 queued drops to 1, and this task brings it back to 2.
			if (canScheduleForExecution(group)) {
				// pass
			} else {
				boolean executionStarted = executePendingTaskWithEmergencyWorker(group);
				if (!executionStarted) {
					throw new FetchRuntimeException("UNEXPECTED ERROR! COULD NOT EXECUTE TASK USING EMERGENCY WORKER.");
				}
			}
				
			GroupInfo groupInfo = getGroupInfo(group);
			// Decremented again in runnableStarted, or in executePendingTaskWithEmergencyWorker
			// when the task moves to an emergency thread.
			++groupInfo.pendingTaskCount;

			// add pending task. If it is DEFAULT_GROUP, and not waiting, there is no need for a WrappedRunnable
			if ((group == DEFAULT_GROUP) && !waitUntilDone) {
				addPendingTask(runnable);
			} else {
				wrappedRunnable = new WrappedRunnable(runnable);
				wrappedRunnable.group = group;
				wrappedRunnable.notifyWhenDone = true;
				addPendingTask(wrappedRunnable);
			}

			// Wakes idle workers in getNextRunnableBlocking and other callers blocked in the loop
			// above.
			m_statusLock.notifyAll();
			growIfNeeded();
		}

		// The wait is on the task's own monitor, so m_statusLock is not held; the isDone loop also
		// covers a task that finished before this wait began.
		if (waitUntilDone) {
			synchronized (wrappedRunnable) {
				while (!wrappedRunnable.isDone) {
					try {
						wrappedRunnable.wait();
					} catch (InterruptedException e) {
						//continue
					}
				}
			}
			// Released by stop while still queued: the task has not run.
			synchronized (m_statusLock) {
				if (m_pendingTasks.contains(wrappedRunnable))
					throw new FetchRuntimeException("Runnable did not run because ThreadPool was stopped.");
			}
		}
	}

	private void addPendingTask(Object task) {
		addPendingTask(task, false);
	}
	
	/**
	 * A null task is a worker exit signal; atBeginning puts it ahead of every queued task so it is
	 * taken first.
	 */
	private void addPendingTask(Object runnableOrWrappedRunnableOrNull, boolean atBeginning) {
		if (atBeginning) {
			m_pendingTasks.addFirst(runnableOrWrappedRunnableOrNull);
		} else {
			m_pendingTasks.addLast(runnableOrWrappedRunnableOrNull);
		}
		
		if (getProfiler() != null)
			getProfiler().taskScheduled(runnableOrWrappedRunnableOrNull);
	}

	private boolean canScheduleForExecutionOrEmergency(Object group) {
		return canScheduleForExecution(group) || canScheduleForEmergency(group);
	}
	
	private boolean canScheduleForExecution(Object group) {
		return getGroupInfo(group).canScheduleNewTask();
	}
	
	/**
	 * One emergency task per group at a time: the slot is free only while the group has no map
	 * entry.
	 */
	private boolean canScheduleForEmergency(Object group) {
		if (!useEmergencyWorkerThreadIfNeeded())
			return false;
		
		return !m_emergencyWorkerGroupToWrappedRunnableMap.containsKey(group);
	}
	
	/**
	 * Caller holds m_statusLock. Only WrappedRunnables are searched, and the first match in queue
	 * order is removed, recorded in the map and submitted.
	 */
	private boolean executePendingTaskWithEmergencyWorker(Object group) {
		assert group != null;
		boolean pendingTaskExecuted = false;
		
		if (!isEmergencyThreadRunning(group)) {
			// go through pending entries and find the first one for the group. 
			Iterator iter = m_pendingTasks.iterator();
			while (iter.hasNext() && !pendingTaskExecuted) {
				Object runnableOrWrappedRunnableOrNull = iter.next();
				
				if ((runnableOrWrappedRunnableOrNull instanceof WrappedRunnable) && ((WrappedRunnable)runnableOrWrappedRunnableOrNull).group.equals(group)) {
					final WrappedRunnable wrappedRunnable = (WrappedRunnable)runnableOrWrappedRunnableOrNull;
					m_emergencyWorkerGroupToWrappedRunnableMap.put(group, wrappedRunnable);
				
					iter.remove();
					// Decremented here because runnableStarted changes no counters for emergency
					// work.
					getGroupInfo(group).pendingTaskCount--;
					
					if (getProfiler() != null)
						getProfiler().taskExecutedByEmergencyWorker(runnableOrWrappedRunnableOrNull);						
					
					Callable myCallable = new Callable() {
						public Object call() {
							// doWork with emergency true; runnableFinished then clears the group's
							// map entry and notifies blocked schedulers.
							doWork(wrappedRunnable, true);
							return null;
						}
					};

					m_emergencyWorkerThreadPool.submit(myCallable);
					pendingTaskExecuted = true;
				}
			}
		}
			
		return pendingTaskExecuted;
	}

	private void growIfNeeded() {
		int additionalNeeded = getAdditionalNeededThreadCount();
		if (additionalNeeded > 0) {
			addNewWorkers(additionalNeeded);
		}
	}

	/**
	 * Nulls go to the front so idle workers take them before any task; each makes one worker exit.
	 */
	private void shrinkIfNeeded() {
		int excess = getUnneededThreadCount();
		for (int i = 0; i < excess; ++i) {
			addPendingTask(null, true);
		}
	}

	/**
	 * Threads needed = running tasks plus, over all groups, queued tasks each group may start now.
	 * Example: 3 workers, 2 running, 4 queued default tasks: 6 needed, add 3; with maxThreads 5, 3
	 * + 3 >= 5 so only 2 are added.
	 */
	private int getAdditionalNeededThreadCount() {
		int workerCount = getWorkerThreadCount();

		if ((m_maxThreads != NO_LIMIT) && (workerCount >= m_maxThreads)) {
			return 0;
		}

		int waiting = 0;
		for (Iterator i = m_groupInfoMap.values().iterator(); i.hasNext();) {
			GroupInfo groupInfo = ((GroupInfo)i.next());
			waiting += groupInfo.getAdditionalNeededThreadCount();
		}

		if (workerCount >= (m_runningThreadCount + waiting)) {
			return 0;
		}

		int additionalThreadCount = m_runningThreadCount + waiting - workerCount;

		if ((m_maxThreads != NO_LIMIT) && (workerCount + additionalThreadCount >= m_maxThreads)) {
			additionalThreadCount = m_maxThreads - workerCount;
		}

		return additionalThreadCount;
	}

	/**
	 * Excess = workers minus twice the need, where need = running + queue size (null signals
	 * included), raised to minThreads. Example: 10 workers, 1 running, 1 queued, min 2: 10 - 4 = 6
	 * exit. With minThreads NO_LIMIT and nothing left, every worker is told to exit; growIfNeeded
	 * starts new ones on the next schedule.
	 */
	private int getUnneededThreadCount() {
		int neededThreadCount = m_runningThreadCount + m_pendingTasks.size();

		if ((m_minThreads != NO_LIMIT) && (neededThreadCount < m_minThreads)) {
			neededThreadCount = m_minThreads;
		}

		return getWorkerThreadCount() - (neededThreadCount * 2);
	}

	/**
	 * Scans front to back and takes the first null or the first task whose group has thread room;
	 * tasks of saturated groups are skipped and stay queued. When nothing qualifies it waits on
	 * m_statusLock and rescans after the next notifyAll.
	 */
	private Object getNextRunnableBlocking() {
		synchronized (m_statusLock) {
			Object runnableOrWrappedRunnableOrNull = null;
			GroupInfo groupInfo = null;

			boolean foundSomething = false;
			while (!foundSomething) {
				for (Iterator i = m_pendingTasks.iterator(); i.hasNext();) {
					runnableOrWrappedRunnableOrNull = i.next();
					groupInfo = null;
					
					if (runnableOrWrappedRunnableOrNull == null) {
						foundSomething = true;
					} else {
						Object group;
						if (runnableOrWrappedRunnableOrNull instanceof WrappedRunnable) {
							group = ((WrappedRunnable)runnableOrWrappedRunnableOrNull).group;
						} else {
							group = DEFAULT_GROUP;
						}

						groupInfo = getGroupInfo(group);

						if (groupInfo.canRunNewThread())
							foundSomething = true;
					}
					
					if (foundSomething) {
						i.remove();
						break;
					}
				}
				
				
				if (!foundSomething) {
					try {
						// Interrupts are swallowed, so an interrupted worker keeps waiting for
						// work.
						m_statusLock.wait();
					} catch (InterruptedException e) {
						//continue
					}
				}
			}

			// Counters are updated before the lock is released, so getAdditionalNeededThreadCount
			// sees this task as running.
			if (runnableOrWrappedRunnableOrNull != null) {
				runnableStarted(runnableOrWrappedRunnableOrNull, groupInfo, false);
			}

			return runnableOrWrappedRunnableOrNull;
		}
	}

	/**
	 * Callers (start, growIfNeeded) hold m_statusLock.
	 */
	private void addNewWorkers(int numberOfWorkers) {
		for (int i = 0; i < numberOfWorkers; ++i) {
			WorkerThread worker = new WorkerThread();
			m_workerThreads.add(worker);
			worker.start();
		}
	}

	private void removeWorker(WorkerThread worker) {
		synchronized (m_statusLock) {
			m_workerThreads.remove(worker);
			// Wakes stop, which waits for the worker list to empty.
			m_statusLock.notifyAll();
		}
	}

	/**
	 * Emergency tasks need no update here; their pending count was already lowered when they were
	 * dequeued.
	 */
	private void runnableStarted(Object object, GroupInfo groupInfo, boolean emergency) {
		if (emergency) {
			// nothing
		} else {
			synchronized (m_statusLock) {
				++m_runningThreadCount;
				++groupInfo.runningThreadCount;
				--groupInfo.pendingTaskCount; 
				m_statusLock.notifyAll();
			}
		}
	}

	private void runnableFinished(Object object, boolean emergency) {

		synchronized (m_statusLock) {
			// Emergency path: release the waiter, free the group's emergency slot and wake blocked
			// schedulers.
			if (emergency) {
				if (object instanceof WrappedRunnable) {
					WrappedRunnable wrappedRunnable = (WrappedRunnable)object;
					notifyFinished(wrappedRunnable);
					m_emergencyWorkerGroupToWrappedRunnableMap.remove(wrappedRunnable.group);
					m_statusLock.notifyAll();
				} else {
					// nothing
				}
			} else {
				--m_runningThreadCount;
				if (object instanceof WrappedRunnable) {
					WrappedRunnable wrappedRunnable = (WrappedRunnable)object;
					--getGroupInfo(wrappedRunnable.group).runningThreadCount;
					notifyFinished(wrappedRunnable);
				} else {
					// Plain Runnables are only ever queued for DEFAULT_GROUP.
					--getGroupInfo(DEFAULT_GROUP).runningThreadCount;
				}

				// Runs after every regular task, so the pool shrinks as soon as demand falls.
				shrinkIfNeeded();
			}
		}
	}

	private void notifyFinished(WrappedRunnable wrappedRunnable) {
		if (wrappedRunnable.notifyWhenDone) {
			synchronized (wrappedRunnable) {
				wrappedRunnable.isDone = true;				
				// notify, not notifyAll: only the scheduling caller waits on this object.
				wrappedRunnable.notify();
			}
		}
	}

	public Set getGroups() { // synchronized in case iterated over
		synchronized (m_statusLock) {
			return new HashSet(m_groupInfoMap.keySet());
		}
	}

	/**
	 * Groups without limits share DEFAULT_GROUP's counters and limits, since lookups for them fall
	 * back to it.
	 */
	public GroupInfo getGroupInfo(Object requestedGroup) {
		Object group = requestedGroup;
		if (group == null)
			group = DEFAULT_GROUP;
		
		GroupInfo ret = (GroupInfo)m_groupInfoMap.get(group);
		if (ret == null)
			ret = (GroupInfo)m_groupInfoMap.get(DEFAULT_GROUP);
	
		if (ret == null) {
			String msg = "UNEXPECTED CONDITION! ThreadPool.getGroupInfo(Object) is returning null.  requestedGroup=" + requestedGroup + "  group=" + group;
			s_logger.error(msg);
			throw new FetchRuntimeException(msg);
		}
		
		return ret;
	}

	public void setThreadGroupLimits(Object group, int maxThreads, int maxPendingTasks) {
		// The group's toString becomes the name, so group must be non-null.
		setThreadGroupLimits(group, maxThreads, maxPendingTasks, group.toString());
	}
	
	public void setThreadGroupLimits(Object group, int maxThreads, int maxPendingTasks, String groupName) {
		// When both limits are 0 the call does nothing, so a group's existing limits are left as
		// they were.
		if ((maxThreads != 0) || (maxPendingTasks != 0)) { // don't add if no limits
			synchronized (m_statusLock) {
				GroupInfo groupInfo = (GroupInfo)m_groupInfoMap.get(group);
				if (groupInfo == null) {
					groupInfo = new GroupInfo(group, groupName);
					m_groupInfoMap.put(group, groupInfo);
				}

				groupInfo.maxThreads = maxThreads;
				groupInfo.maxPendingTasks = maxPendingTasks;
			}
		}
	}
	
	
	/**
	 * Limits and counters of one group; the pool changes the counters only while holding
	 * m_statusLock.
	 */
	static class GroupInfo {
		public String name;
		public int maxThreads;
		public int maxPendingTasks;
		public int runningThreadCount; // worker threads that have a task of this group assigned
		public int pendingTaskCount;

		public GroupInfo(Object a_group) {
			this(a_group, String.valueOf(a_group));
		}
		
		/**
		 * The group object is not stored; only the name is kept.
		 */
		public GroupInfo(Object a_group, String a_name) {
			name = a_name;
			maxThreads = 0;
			maxPendingTasks = 0;
			runningThreadCount = 0;
			pendingTaskCount = 0;
		}
		
		public String getName() {
			return name;
		}
		
		public boolean canRunNewThread() {
			return (maxThreads == NO_LIMIT) || (runningThreadCount < maxThreads);
		}
		
		public boolean canScheduleNewTask() {
			return (maxPendingTasks == NO_LIMIT) || (pendingTaskCount < maxPendingTasks);
		}
		
		/**
		 * Queued tasks this group could start now. Example: maxThreads 3, 2 running, 5 pending
		 * gives min(5, 1) = 1.
		 */
		public int getAdditionalNeededThreadCount() {
			if (pendingTaskCount == 0)
				return 0;

			if (maxThreads == NO_LIMIT)
				return pendingTaskCount;
			
			return Math.min(pendingTaskCount, maxThreads - runningThreadCount);
		}
	}

	
	/**
	 * Carries a task's group and completion flag; its monitor is the channel between the finishing
	 * thread and a caller waiting in scheduleForExecution.
	 */
	static class WrappedRunnable {
		public Runnable runnable;
		public Object group;
		public boolean notifyWhenDone;
		public boolean isDone;

		public WrappedRunnable(Runnable a_runnable) {
			runnable = a_runnable;
			group = null;
			notifyWhenDone = false;
			isDone = false;
		}

		public String toString() {
			return "WrappedRunnable(" + group + ")";
		}
	}

	class WorkerThread extends Thread {
		private Object m_currentRunnableOrWrappedRunnable;
		private long m_currentTimeStarted;

		public WorkerThread() {
			this("ThreadPool.Worker");
		}
		
		public WorkerThread(String name) {
			super(name);
		}
		
		public Object getCurrentRunnableOrWrappedRunnable() {
			return m_currentRunnableOrWrappedRunnable;
		}
		
		public long getCurrentTimeStarted() {
			return m_currentTimeStarted;
		}

		public void run() {
			// A null from the queue, queued by stop or shrinkIfNeeded, ends the loop and the
			// thread.
			while ((m_currentRunnableOrWrappedRunnable = getNextRunnableBlocking()) != null) {
				m_currentTimeStarted = System.currentTimeMillis();
				doWork(m_currentRunnableOrWrappedRunnable, false);
				m_currentRunnableOrWrappedRunnable = null;
				m_currentTimeStarted = NOT_WORKING;
			}

			removeWorker(this);
		}
		
		public void interrupt() {
			interrupt(true);
		}

		/**
		 * Prints the current stack trace to System.err before the real interrupt when
		 * logOccurrence is true.
		 */
		public void interrupt(boolean logOccurrence) {
			if (logOccurrence) {
        		String msg = "==================================";
        		msg += "\nINTERRUPT() OCCURRED IN ThreadPool.WorkerThread:"; //$NON-NLS-1$
        		msg += "\n" + Throwables.getCurrentStackTraceAsString(); //$NON-NLS-1$
           		msg += "\n==================================";
           		System.err.println(msg);
				
			}
			
			super.interrupt();
		}
	}
	
	private void doWork(Object runnableOrWrappedRunnable, boolean emergency) {
		Runnable runnable = null;
				
		if (runnableOrWrappedRunnable instanceof WrappedRunnable) {
			runnable = ((WrappedRunnable)runnableOrWrappedRunnable).runnable;
		} else {
			runnable = (Runnable)runnableOrWrappedRunnable;
		}
		
		// Every Throwable is caught and printed so the worker survives a failing task and
		// runnableFinished still updates the counts and releases any waiter.
		try {
			runnable.run();
		} catch (Throwable t) {
	        String msg = "==================================";
	        msg += "\nERROR OCCURRED IN ThreadPool.doWork():"; //$NON-NLS-1$
	        msg += "\n" + Throwables.getStackTraceAsString(t); //$NON-NLS-1$
	        msg += "\n==================================";
	        System.err.println(msg);
		}
		
		runnableFinished(runnableOrWrappedRunnable, emergency);
	}

	public int getStatus() {
		return m_status;
	}
	
	public String getStatusAsString() {
		switch (getStatus()) {
			case STARTING:
				return "Starting"; //$NON-NLS-1$
			case STARTED:
				return "Started"; //$NON-NLS-1$
			case STOPPING:
				return "Stopping"; //$NON-NLS-1$
			case STOPPED:
				return "Stopped"; //$NON-NLS-1$
			default:
				// Returned for any value outside the four status constants.
				return "";  // shouldn't happen
		}
	}

	/**
	 * Demo: 200 small tasks on a pool of 2 to 10 workers; stop(true) lets every queued task run
	 * before the workers exit.
	 */
	public static void main(String[] args) {
		Runnable runnables[] = new Runnable[200];
		for (int i = 1; i <= 200; ++i) {
			class MyRunnable implements Runnable {
				public int index;
				public MyRunnable(int i) {
					index = i;
				}
				
				public void run() {
					if ((index % 10) == 0)
						Informant.debug("MyRunnable: Starting executing " + index);

					// small amount of busy work
					String text = "";
					for (int i = 0; i < 1000; ++i) {
						text += "AB";
					}

					if ((index % 10) == 0)
						Informant.debug("MyRunnable: Finished executing " + index);

				}
			};
		
			runnables[i - 1] = new MyRunnable(i);
		}
		
		ThreadPool pool = new ThreadPool(2, 10);
		Informant.getCurrent().setPrependTime(true);
		Informant.debug("BEFORE STARTING POOL");
		pool.start();
		Informant.debug("AFTER STARTING POOL");
		for (int j = 1; j <= 200; ++j) {
			pool.scheduleForExecution(runnables[j - 1]);
			if ((j % 10) == 0)
				Informant.debug("AFTER SUBMITTING " + j);
		}	
		Informant.debug("BEFORE STOPPING POOL");
		pool.stop(true);
		Informant.debug("AFTER STOPPING POOL");
	}
}
