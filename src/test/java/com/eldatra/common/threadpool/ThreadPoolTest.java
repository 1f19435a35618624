package com.eldatra.common.threadpool;

import com.eldatra.common.util.javax.Threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * These tests depend on wall-clock timing. Methods prefixed XXX do not start with "test", so JUnit
 * 3 does not run them.
 */
public class ThreadPoolTest extends TestCase
{
    /**
     * Sentinel that makes checkResults skip a count check. Real counts are never negative.
     */
    public static final int NO_VALUE = -1;

    private ThreadPool m_pool;
    private long m_poolStarted;
    private long m_lastCheck;
    private int m_startedCount;
    private int m_finishedCount;
    private List m_finishedTasks;

    protected void setUp()
    {
        m_poolStarted = 0;
        m_lastCheck = 0;
        m_startedCount = 0;
        m_finishedCount = 0;
        m_finishedTasks = new ArrayList();
    }

    protected void tearDown()
    {
        print("Stopping pool...");
        // Relies on executeTasks having set m_pool. Every test that reaches tearDown must have
        // called it first.
        m_pool.stop(false);
        print("Pool stopped.");
    }

    private void executeTasks(int minWorkers, int maxWorkers,
        int groupMaxWorking, int groupMaxPending,
        Object[] groups, Task initialTask)
    {
        //create thread pool with indicated worker counts
        m_pool = new ThreadPool(minWorkers, maxWorkers);

        //set emergency thread running if needed
        m_pool.setUseEmergencyWorkerThreadIfNeeded(true);

        //add the indicated group limits
        for (int i = 0; i < groups.length; i++)
        {
            Object group = groups[i];
            m_pool.setThreadGroupLimits(group, groupMaxWorking, groupMaxPending);
        }

        //start pool
        m_pool.start();
        print("Pool started...");
        m_poolStarted = System.currentTimeMillis();

        //execute initial task
        scheduleForExecution(initialTask, initialTask.getName());
    }

    private void checkResults(long elapsedTime, int expectedFinishedCount)
    {
        checkResults(elapsedTime, NO_VALUE, expectedFinishedCount);
    }

    private void checkResults(long elapsedTime, int expectedStartedCount, int expectedFinishedCount)
    {
        checkResults(elapsedTime, expectedStartedCount, expectedFinishedCount, null);
    }

    /**
     * Elapsed times are cumulative targets, not durations. Calls of 1500 then 2500 sleep about
     * 1500 ms and then 1000 ms. Calls must be made in increasing order, or the sleep is skipped.
     */
    private void checkResults(long elapsedTime, int expectedStartedCount, int expectedFinishedCount, Object[] expectedFinishedTasks)
    {
        //compute desired delay for wait and sleep for necessary value (at least zero)
        long delay = elapsedTime - m_lastCheck;
        if (delay > 0)
        {
            Threads.sleep(delay);
        }
        // Records the target rather than the actual time, so small scheduling delays do not pile
        // up across checks.
        m_lastCheck = elapsedTime;

        //check that expected started count matches actual started count
        if (expectedStartedCount != NO_VALUE)
        {
            assertEquals(expectedStartedCount, m_startedCount);
        }

        //check that expected finished count matches actual finished count
        if (expectedFinishedCount != NO_VALUE)
        {
            assertEquals(expectedFinishedCount, m_finishedCount);
        }

        //check that list of expected finished tasks matches actual finished tasks
        if (expectedFinishedTasks != null)
        {
            // Compares in finish order, with element equality by reference. The same Task instance
            // may appear several times.
            assertTrue(Arrays.equals(expectedFinishedTasks, m_finishedTasks.toArray()));
        }
    }

    /**
     * Unlike checkResults, this leaves m_lastCheck unchanged. A later check measures its delay
     * from the previous check, not from this point.
     */
    private void sleepUntil(long elapsedTime)
    {
        //compute desired delay for wait and sleep for necessary value (at least zero)
        long delay = elapsedTime - m_lastCheck;
        if (delay > 0)
        {
            Threads.sleep(delay);
        }
    }

    private void scheduleForExecution(Task task, Object group)
    {
        print("Scheduling " + task + " for group " + group);
        m_pool.scheduleForExecution(task, group);
    }

    /**
     * Synchronized because worker threads update the counts concurrently.
     */
    private synchronized void taskStarted(Task task)
    {
        print("Starting " + task);
        m_startedCount++;
    }

    private synchronized void taskFinished(Task task)
    {
        print("Finishing " + task);
        m_finishedCount++;
        m_finishedTasks.add(task);
    }

    /**
     * Runnable to be run
     */
    private class Task implements Runnable
    {
        private String m_name;
        private List m_childTasks;
        private long m_childInterval;
        private long m_sleep;

        /**
         * Creates new task with the given name and no sleep or children.
         *
         * @param name  Name of the task for identification.
         */
        public Task(String name)
        {
            // A task with no children and no sleep finishes almost immediately after it starts.
            this(name, 0L);
        }

        /**
         * Creates new task with the given name, sleep, and no children.
         *
         * @param name  Name of the task for identification.
         * @param sleep The number of ms the run method should sleep for after running all child tasks.
         */
        public Task(String name, long sleep)
        {
            // The cast picks the List constructor for the null argument, which the next
            // constructor turns into an empty list.
            this(name, sleep, (ArrayList)null, 0);
        }

        /**
         * Creates new task with the given name, sleep, child tasks, and sleep between children.
         *
         * @param name  Used for identification.
         * @param sleep The number of ms the run method should sleep for after running all child tasks.
         * @param childTaskArray
         *              An array of child tasks that will be sequentially scheduled to execute.
         * @param childInterval
         *              The number of ms slept before scheduling each child task.
         */
        public Task(String name, long sleep, Task[] childTaskArray, long childInterval)
        {
            // Arrays.asList returns a fixed-size list. addChild and addChildTasks throw
            // UnsupportedOperationException on tasks built this way.
            this(name, sleep, Arrays.asList(childTaskArray), childInterval);
        }

        /**
         * Creates new task with the given name, sleep, child tasks, and sleep between children.
         *
         * @param name  Used for identification.
         * @param sleep The number of ms the run method should sleep for after running all child tasks.
         * @param childTasks
         *              A list of child tasks that will be sequentially scheduled to execute.
         * @param childInterval
         *              The number of ms slept before scheduling each child task.
         */
        public Task(String name, long sleep, List childTasks, long childInterval)
        {
            //replace null with empty list
            if (childTasks == null)
            {
                // Only this branch creates a growable list.
                childTasks = new ArrayList();
            }

            m_childTasks = childTasks;
            m_name = name;
            m_sleep = sleep;
            m_childInterval = childInterval;
        }


        public void run()
        {
            ThreadPoolTest.this.taskStarted(this);

            //if there are any child tasks, schedule them with delay between
            for (Iterator i = m_childTasks.iterator(); i.hasNext(); )
            {
                // A child list may hold the same instance several times. Each scheduling runs it
                // again and counts as a separate start and finish.
                Task childTask = (Task)i.next();

                //sleep for interval between children
                Threads.sleep(m_childInterval);

                //schedule child to execute according to its group
                scheduleForExecution(childTask, childTask.getName());
            }

            //sleep and ignore interruption
            Threads.sleep(m_sleep, true);

            // The parent counts as finished only after all children are scheduled and its own
            // sleep ends. Its children may still be pending or running at that point.
            ThreadPoolTest.this.taskFinished(this);
        }

        public String getName()
        {
            return m_name;
        }

        public void setSleep(long sleep)
        {
            m_sleep = sleep;
        }

        public void setChildInterval(long interval)
        {
            m_childInterval = interval;
        }

        public void addChildTasks(List childTasks)
        {
            m_childTasks.addAll(childTasks);
        }

        public void addChild(Task childTask, int repeat)
        {
            if (childTask != null)
            {
                for (int i = 0; i < repeat; i++)
                {
                    m_childTasks.add(childTask);
                }
            }
        }

        public String toString()
        {
            return getName();
        }
    }

    private void print(String msg)
    {
        // Messages get a millisecond offset from pool start only once the pool has started, so
        // setup messages stay unprefixed.
        if (m_poolStarted != 0)
        {
            long now = System.currentTimeMillis();
            msg = (now - m_poolStarted) + ": " + msg;
        }

        System.out.println(msg);
    }

    public void XXXtestWorkersFull()
    {
        //setup groups
        String[] groups = new String[]{"a", "b"};

        //create tasks
        Task b = new Task("b", 3000L);
        // The same b instance is scheduled three times, so three runs of b are expected.
        Task[] children = new Task[]{b, b, b};
        Task a = new Task("a", 2000L, children, 1000L);

        //create pool and kick off test
        executeTasks(3, 3, 0, 0, groups, a);

        checkResults(1500L, 2, 0);
        checkResults(2500L, 3, 0);
        checkResults(3500L, 3, 0);

        checkResults(4500L, 4, 1);
        checkResults(5500L, 4, 3);
    }

    public void XXXtestPendingFull()
    {
        //setup groups
        String[] groups = new String[]{"a", "b"};

        //create tasks
        Task b = new Task("b", 5000L);
        Task[] children = new Task[]{b, b, b, b, b};
        Task a = new Task("a", 4000L, children, 1000L);

        //create pool and kick off test
        executeTasks(3, 3, 2, 2, groups, a);

        checkResults(1500L, 2, 0);
        checkResults(2500L, 3, 0);

        checkResults(5500L, 3, 0);

        checkResults(6500L, 4, 1);

        checkResults(14500L, 6, 6);
    }

    public void XXXtestGroupAtLimit()
    {
    }

    /**
     * The pool has three workers and each group allows two running tasks. a starts at 0 and
     * schedules b at about 1000 and 2000, which gives 2 and then 3 started. Those b tasks schedule
     * c from about 3000, but every worker is busy, so c stays pending. a finishes at about 7000
     * (two 1000 ms intervals plus 5000 ms sleep). That frees a worker, so by 7500 one task has
     * finished and a fourth has started.
     */
    public void testWorkersFullPendingNotFullNoneInGroupExecuting()
    {
        //setup groups
        String[] groups = new String[]{"a", "b", "c"};

        //create tasks
        Task c = new Task("c", 3000L);
        Task[] childrenB = new Task[]{c, c, c};
        Task b = new Task("b", 5000L, childrenB, 2000L);
        Task[] childrenA = new Task[]{b, b};
        Task a = new Task("a", 5000L, childrenA, 1000L);

        //create pool and kick off test
        executeTasks(3, 3, 2, 20, groups, a);

        checkResults(1500L, 2, 0);
        checkResults(2500L, 3, 0);

        checkResults(3500L, 3, 0);
        checkResults(4500L, 3, 0);

        checkResults(7500L, 4, 1);
        // Waits for the remaining tasks before tearDown stops the pool. The results of this
        // stretch are not checked.
        sleepUntil(15000L);
    }

    public void XXXtestWorkersFullPendingFullNoneInGroupExecuting()
    {
        //setup groups
        String[] groups = new String[]{"a", "b", "c"};

        //create tasks
        Task c = new Task("c", 5000L);
        Task[] childrenB = new Task[]{c, c, c};
        Task b = new Task("b", 10000L, childrenB, 2000L);
        Task[] childrenA = new Task[]{b, b};
        Task a = new Task("a", 15000L, childrenA, 1000L);

        //create pool and kick off test
        executeTasks(3, 3, 2, 2, groups, a);
    }

    public void XXXtestWorkersFullPendingNotFullSomeInGroupExecuting()
    {
        //setup groups
        String[] groups = new String[]{"a", "b", "c"};

        //create tasks
        Task c = new Task("c", 5000L);
        Task[] childrenB = new Task[]{c, c, c};
        Task b = new Task("b", 3000L, childrenB, 2000L);
        Task[] childrenA = new Task[]{c, b, b};
        Task a = new Task("a", 15000L, childrenA, 1000L);

        //create pool and kick off test
        executeTasks(3, 3, 2, 20, groups, a);
    }

    public void XXXtestWorkersFullPendingFullSomeInGroupExecuting()
    {
    }

    public void XXXtest2()
    {
        //setup groups
        String[] groups = new String[]{"a", "b", "c", "d"};

        //create tasks
        Task d = new Task("d", 5000L);
        Task[] childrenC = new Task[]{d, d, d};
        Task c = new Task("c", 5000L, childrenC, 1000L);
        Task[] childrenB = new Task[]{d, d};
        Task b = new Task("b", 5000L, childrenB, 1000L);
        Task[] childrenA = new Task[]{b, b, c, c};
        Task a = new Task("a", 10000L, childrenA, 5000L);

        //create pool and kick off test
        executeTasks(5, 5, 3, 3, groups, a);
    }
}
