package com.eldatra.common.threadpool;

import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.Fetch;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Records per-task timestamps and periodically appends one pipe-separated line per thread group to
 * a log file. It acts only while enabled and attached to its thread pool as that pool's profiler.
 */
public class ThreadPoolProfiler
{
    /**
     * Divisor that turns JVM memory figures from bytes into whole megabytes. Integer division
     * drops the remainder, so 5,767,168 bytes is logged as 5.
     */
    public static final long BYTES_PER_MEGABYTE = 1024 * 1024;

    private ThreadPool m_threadPool;

    /**
     * If true, profiling is enabled.
     */
    private boolean m_enabled;

    /**
     * WeakHashMap containing the Date each task was scheduled to the thread pool. Keys are runnables or wrapped runnables,
     * values are Dates.
     */
    private WeakHashMap m_taskToTimeScheduledMap;

    /**
     * If true, the Date each task was scheduled is recorded. There is a slight overhead from this.
     */
    private boolean m_collectScheduledTimes;

    /**
     * WeakHashMap containing Dates for when a task was executed by the emergency worker if there was one. Keys are wrapped
     * objects.
     */
    private WeakHashMap m_taskToEmergencyTimeExecutedMap;

    /**
     * If true, the Date for when a task was executed by the emergency worker is recorded. There is a slight overhead from
     * this.
     */
    private boolean m_collectEmergencyExecutionTimes;

    /**
     * If zero, no logging is done. Otherwise the thread pool's current state is written out after every n tasks.
     */
    private int m_logFrequency;

    /**
     * File thread pool state is written to unless getLogFrequency()==0.
     */
    private File m_logFile;

    /**
     * The number of tasks that have passed since tasks last logged status.
     */
    private int m_countSinceLastLogging;

    /**
     * Creates ThreadPoolProfiler that will profile the given thread pool. The profiling is not enabled.
     */
    public ThreadPoolProfiler(ThreadPool threadPool)
    {
        // The profiler starts detached and disabled. The pool only calls back into it after
        // startProfiling().
        m_threadPool = threadPool;
        m_enabled = false;
        m_taskToTimeScheduledMap = new WeakHashMap();
        m_collectScheduledTimes = false;
        m_taskToEmergencyTimeExecutedMap = new WeakHashMap();
        m_collectEmergencyExecutionTimes = false;
        m_logFrequency = 0;
        m_logFile = null;
        m_countSinceLastLogging = 0;
    }

    /**
     * Returns the associated thread pool instance.
     */
    public ThreadPool getThreadPool()
    {
        return m_threadPool;
    }

    /**
     * Sets whether profiling is enabled.
     */
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    /**
     * Returns whether profiling is enabled.
     */
    public boolean isEnabled()
    {
        return m_enabled;
    }

    /**
     * Sets whether profiling should collect the times tasks are scheduled.
     */
    public void setCollectScheduledTimes(boolean collectScheduledTimes)
    {
        m_collectScheduledTimes = collectScheduledTimes;
    }

    /**
     * Returns whether profiling collects the times tasks are scheduled.
     */
    public boolean getCollectScheduledTimes()
    {
        return m_collectScheduledTimes;
    }

    /**
     * Sets whether profiling should collect the times the emergency worker thread executes tasks.
     */
    public void setCollectEmergencyExecutionTimes(boolean collectEmergencyExecutionTimes)
    {
        m_collectEmergencyExecutionTimes = collectEmergencyExecutionTimes;
    }

    /**
     * Returns whether profiling collects the times the emergency worker thread executes tasks.
     */
    public boolean getCollectEmergencyExecutionTimes()
    {
        return m_collectEmergencyExecutionTimes;
    }

    /**
     * Sets the logging frequency in terms of tasks. If zero, no logging is done. Otherwise the thread pool's current state is
     * written out after every given number of tasks are scheduled or executed by the emergency worker.
     */
    public void setLogFrequency(int logFrequency)
    {
        m_logFrequency = logFrequency;
    }

    /**
     * Returns the logging frequency in terms of tasks. If zero, no logging is done. Otherwise the thread pool's current
     * state is written out after every given number of tasks are scheduled or executed by the emergency worker.
     */
    public int getLogFrequency()
    {
        return m_logFrequency;
    }

    /**
     * Sets the file thread pool state is written to unless getLogFrequency()==0.
     */
    public void setLogFile(File logFile)
    {
        m_logFile = logFile;
    }

    /**
     * Returns the file thread pool state is written to unless getLogFrequency()==0.
     */
    public File getLogFile()
    {
        return m_logFile;
    }

    /**
     * Starts profiling the associated thread pool.
     */
    public synchronized void startProfiling()
    {
        //tell thread pool to use this as its profiler, then enable profiling
        getThreadPool().setProfiler(this);
        // The pool is attached before profiling is enabled. Callbacks that arrive in between see
        // isEnabled() false and do nothing.
        setEnabled(true);
    }

    /**
     * Stops profiling the associated thread pool.
     */
    public synchronized void stopProfiling()
    {
        //disable profiling, then tell thread pool to stop using this as its profiler
        setEnabled(false);
        // Disabling comes first, so any callback already under way in a pool thread returns early
        // instead of recording or logging.
        getThreadPool().setProfiler(null);
    }

    /**
     * Tells whether profiling is both enabled and set as the
     * thread pool's profiler.
     */
    public boolean isProfiling()
    {
        // True only when both conditions hold. A profiler that is enabled but attached to no pool,
        // or to a different profiler slot, does not count as profiling.
        return this.isEnabled() && this.equals(getThreadPool().getProfiler());
    }

    /**
     * Called by the thread pool when a runnable is scheduled for execution.
     */
    public void taskScheduled(Object runnableOrWrappedRunnableOrNull)
    {
        // Null tasks and calls while disabled are ignored entirely. They do not advance the
        // logging counter.
        if (runnableOrWrappedRunnableOrNull != null && isEnabled())
        {
            //if we should collect scheduled times, record the time
            if (getCollectScheduledTimes())
            {
                // Because the map holds keys weakly, an entry disappears once the task object is
                // no longer referenced elsewhere. Scheduling the same object again overwrites its
                // earlier time.
                synchronized (m_taskToTimeScheduledMap)
                {
                    m_taskToTimeScheduledMap.put(runnableOrWrappedRunnableOrNull, new Date());
                }
            }

            //if we should log at interval of tasks executed
            if (getLogFrequency() > 0)
            {
                //keep track of the number of tasks since last logging of status
                logCurrentStateIfNeeded();
            }
        }
    }

    /**
     * Called by the thread pool when a runnable is executed by an emergency worker.
     */
    public void taskExecutedByEmergencyWorker(Object runnableOrWrappedRunnableOrNull)
    {
        // This path shares the logging counter with taskScheduled. Scheduled tasks and emergency
        // executions therefore add up toward one log frequency.
        if (runnableOrWrappedRunnableOrNull != null && isEnabled())
        {
            //if we should collect emergency execution times, record the time
            if (getCollectEmergencyExecutionTimes())
            {
                // Keyed by the same object the pool passes in. A lookup must use that exact object
                // (or an equal one), not the runnable it wraps.
                synchronized (m_taskToEmergencyTimeExecutedMap)
                {
                    m_taskToEmergencyTimeExecutedMap.put(runnableOrWrappedRunnableOrNull, new Date());
                }
            }

            //if we should log at interval of tasks executed
            if (getLogFrequency() > 0)
            {
                //keep track of the number of tasks since last logging of status
                logCurrentStateIfNeeded();
            }
        }
    }

    /**
     * Returns when a runnable was scheduled for execution. Can be null if getCollectScheduledTimes() is false or if there
     * is no known runnable for the given wrapper instance.
     */
    public Date getTimeScheduled(Object runnableOrWrappedRunnable)
    {
        // Returns null when times were not collected, when the key is unknown, or when the key was
        // already reclaimed.
        synchronized (m_taskToTimeScheduledMap)
        {
            return (Date)m_taskToTimeScheduledMap.get(runnableOrWrappedRunnable);
        }
    }

    /**
     * Returns when a runnable executed by an emergency worker was executed. Can be null if
     * getCollectEmergencyExecutionTimes() is false or if there is no known runnable for the given wrapper instance.
     */
    public Date getTimeEmergencyWorkerExecuted(Object runnableOrWrappedRunnable)
    {
        synchronized (m_taskToEmergencyTimeExecutedMap)
        {
            return (Date)m_taskToEmergencyTimeExecutedMap.get(runnableOrWrappedRunnable);
        }
    }

    /**
     * Counts tasks and calls logCurrentState once the log frequency is reached.
     */
    private synchronized void logCurrentStateIfNeeded()
    {
        // With a frequency of 3, a log is written on the 3rd, 6th, 9th counted task, and so on.
        // The comparison uses >= so that lowering the frequency below the current count logs on
        // the very next task.
        m_countSinceLastLogging++;

        //if we have reached the point where we should log status, reset the task counter and log the state
        if (m_countSinceLastLogging >= getLogFrequency())
        {
            // The counter is reset only after the write. If logging throws, the count stays high
            // and the next task tries to log again.
            logCurrentState();
            m_countSinceLastLogging = 0;
        }
    }

    /**
     * Logs the current state of the thread pool to the log file.
     */
    private synchronized void logCurrentState()
    {
        //assemble a string containing stats on all the thread groups of the associated thread pool
        StringBuffer sb = new StringBuffer();
        // Writes one line per group known to the pool. With no groups, an empty string is
        // appended.
        for (Iterator i = getThreadPool().getGroups().iterator(); i.hasNext(); )
        {
            Object group = i.next();
            ThreadPool.GroupInfo groupInfo = getThreadPool().getGroupInfo(group);

            // Each line carries its own timestamp and memory readings. Lines for different groups
            // in one dump can therefore differ slightly.
            sb.append(Dates.toDateTimeString(Dates.now()));
            sb.append("|");
            sb.append(Runtime.getRuntime().freeMemory() / BYTES_PER_MEGABYTE);
            sb.append("|");
            sb.append(Runtime.getRuntime().totalMemory() / BYTES_PER_MEGABYTE);
            sb.append("|");
            sb.append(groupInfo.getName());
            sb.append("|");
            sb.append(groupInfo.runningThreadCount);
            sb.append("|");
            sb.append(groupInfo.maxThreads);
            sb.append("|");
            sb.append(groupInfo.pendingTaskCount);
            sb.append("|");
            sb.append(groupInfo.maxPendingTasks);
            sb.append("|");
            sb.append(getThreadPool().isEmergencyThreadRunning(group));
            sb.append(Fetch.LINE_SEPARATOR);
        }

        // The whole dump goes out as a single append per logging event, not one write per group.
        Files.append(getLogFile(), sb.toString());
    }
}
