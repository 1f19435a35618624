package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.threadpool.ThreadPool;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Threads;

/**
 * This class is used to throttle an execution to a specified limit within
 * a specified period of time.
 */
public class Throttle implements Cloneable
{


    //
    // PRIVATE ATTRIBUTES
    //

    // The period of time (in milliseconds) to execute 'maxExecutionsPerPeriod'.
    private long m_period;


    // The maximum number of executions contained within a specified period of time.
    private int m_maxExecutionsPerPeriod;


    // The start times of the most recent executions, one slot per allowed execution.
    private long[] m_startTimes;


    // The time (in milliseconds) until which execution is suspended; 0 if not suspended.
    private long m_suspendedUntil;




    //
    // CONSTRUCTORS
    //

    /**
     * Constructs a new <code>Throttle</code>.
     *
     * @param period                    The period of time (in milliseconds) to execute 
     *                                  'maxExecutionsPerPeriod'.
     * @param maxExecutionsPerPeriod    The maximum number of executions contained within a 
     *                                  specified period of time.
     */
    public Throttle(long period, int maxExecutionsPerPeriod)
    {
        m_period = period;
        m_maxExecutionsPerPeriod = maxExecutionsPerPeriod;
        // One slot per allowed execution; slots start at 0, which is earlier than any period
        // start, so the first maxExecutionsPerPeriod calls pass without waiting.
        m_startTimes = new long[maxExecutionsPerPeriod];
        m_suspendedUntil = 0;
    }




    //
    // PUBLIC METHODS
    //

    /**
     * Clones the data for this class.  This method does NOT create an
     * identical instance of this class.  That is, the cloned instance
     * has the same properties as the instance it is cloned from, but it
     * is NOT the same instance.
     *
     * @return                          The cloned instance of the class.
     */
    @Override
    public Object clone()
    {
        try
        {
            // The clone gets its own copy of the m_startTimes array.
            Throttle aClone = (Throttle) super.clone();
            aClone.m_startTimes = m_startTimes.clone();
            return aClone;
        }
        catch (CloneNotSupportedException aCloneNotSupportedException)
        {
            throw new FetchRuntimeException(aCloneNotSupportedException);
        }
    }


    /**
     * Gets the period of time (in milliseconds) to execute 'maxExecutionsPerPeriod'.
     *
     * @return                          The period of time (in milliseconds) to execute 
     *                                  'maxExecutionsPerPeriod'.
     */
    public long getPeriod()
    {
        return m_period;
    }


    /**
     * Gets the maximum number of executions contained within aspecified period of time.
     *
     * @return                          The maximum number of executions contained within
     *                                  a specified period of time.
     */
    public int getMaxExecutionsPerPeriod()
    {
        return m_maxExecutionsPerPeriod;
    }


    /**
     * Suspends the current thread until the end of a specified period
     * of time is reached or a request is suspended until a specified time
     * is reached.
     */
    public synchronized void waitUntilReady()
    {
        boolean ready = false;
        while (!ready)
        {
            // Get the current time.
            long now = System.currentTimeMillis();

            // Calculate the beginning of the most recent time period.
            long startOfCurrentPeriod = now - m_period;

            // Look for a slot in the array that indicates that less than
            // 'maxExecutionsPerPeriod' have been run since the start of the
            // time period.
            long oldestStartTime = Long.MAX_VALUE;
            for (int i = 0; !ready && i < m_startTimes.length; i++)
            {
                long startTime = m_startTimes[i];
                // A slot is free when its time lies before now - period, i.e. its execution has
                // aged out of the sliding window.
                if (startTime < startOfCurrentPeriod)
                {
                    // Found a free slot.  Fill with the start time and fire
                    // off the command to run the method.
                    m_startTimes[i] = now;
                    ready = true;
                }
                else
                {
                    // Keep track of the oldest time, just in case the
                    //'maxExecutionsPerPeriod' have been exceeded.
                    oldestStartTime = Math.min(oldestStartTime, startTime);
                }
            }

            if (!ready)
            {
                // The maximum number of executions was already executed since
                // the start of the time period.  We should 'sleep' for the
                // rest of the 'period' and then execute the remaining command.
                long wakeUpTime = oldestStartTime + m_period + 1;
                // The thread sleeps while holding this object's lock, so other callers of
                // waitUntilReady and suspendUntil wait until it returns.
                Threads.sleepUntil(wakeUpTime);
            }


            // If the request was suspended, we will suspend the thread until
            // the specified time.
            if (m_suspendedUntil > 0)
            {
                Threads.sleepUntil(m_suspendedUntil);
                m_suspendedUntil = 0;
            }
        }
    }


    /**
     * Suspends the execution of a request for the indicated duration.
     * The duration must be greater than 0.
     *
     * @param duration                  The duration (in milliseconds) to suspend
     *                                  the request.
     */
    public synchronized void suspendFor(long duration)
    {
        this.suspendUntil(System.currentTimeMillis() + duration);
    }


    /**
     * Suspends the execution of a request until the indicated time.
     * If the previous suspended time is later than the indicated time, 
     * the indicated time will be ignored.  The indicated time must be greater 
     * than the current time for the request to actually be suspended.
     *
     * @param time                      The time (in milliseconds) to suspend
     *                                  the request until.
     */
    public synchronized void suspendUntil(long time)
    {
        // Only a later time replaces the stored one, so a shorter suspension never cuts short a
        // longer one.
        if (time > m_suspendedUntil)
            m_suspendedUntil = time;
    }




    //
    // STATIC METHODS
    //

    /**
     * For testing only.
     *
     * @param args                      Not used.
     */
    public static void main(String[] args)
    {
        System.out.println("NO THROTTLE");
        ThreadPool aThreadPool = new ThreadPool(50);
        aThreadPool.start();

        for (int i = 1; i < 20; i++)
        {
            // Create a runnable class as an inner class to test this class.
            class MyRunnable implements Runnable
            {
                private int m_id;
                private Throttle m_throttle;
                public MyRunnable(int id, Throttle throttle)
                {
                    m_id = id;
                    m_throttle = throttle;
                }
                @Override
                public void run()
                {
                    if (m_throttle != null)
                        m_throttle.waitUntilReady();
                    System.out.println(Dates.now() + ": Executing " + m_id);
                }
            }
            // The first run passes a null throttle so the output shows the unthrottled timing for
            // comparison.
            Throttle aThrottle = null;
            aThreadPool.scheduleForExecution(new MyRunnable(i, aThrottle));
        }
        aThreadPool.stop(true);
        System.out.println("NO THROTTLE - FINISHED");
        System.out.println("WITH THROTTLE");

        aThreadPool.start();

        // Allows at most 4 executions in any 1000 ms window, so the 19 tasks take about five
        // windows.
        Throttle aThrottle = new Throttle(1000 /* period */,
                                          4 /* maxExecutionsPerPeriod */);
        for (int i = 1; i < 20; i++)
        {
            // Create a runnable class as an inner class to test this class.
            class MyRunnable implements Runnable
            {
                private int m_id;
                private Throttle m_throttle;
                public MyRunnable(int id, Throttle throttle)
                {
                    m_id = id;
                    m_throttle = throttle;
                }
                @Override
                public void run()
                {
                    if (m_throttle != null)
                        m_throttle.waitUntilReady();
                    System.out.println(Dates.now() + ": Executing " + m_id);
                }
            }
            aThreadPool.scheduleForExecution(new MyRunnable(i, aThrottle));
        }
        aThreadPool.stop(true);
        System.out.println("WITH THROTTLE - FINISHED");
    }

}
