/*
 * Runs two jobs of the same class on a Quartz scheduler, one of which fails. A ThrowException flag
 * in each job's data map tells them apart. Both use the same every-five-seconds cron schedule, and
 * the failing job wraps its error in JobExecutionException. The test then polls the scheduler's
 * metadata once a second until at least two executions are counted, and shuts the scheduler down.
 * It makes no assertion, so it passes whenever no exception reaches JUnit.
 */
package com.eldatra.other.quartz;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Threads;

import java.text.ParseException;

import junit.framework.TestCase;

import org.apache.commons.lang.ArrayUtils;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzTest extends TestCase {

    public static final String ID_SUCCESS = "Success";
    public static final String ID_EXCEPTION = "Exception";
    

    public QuartzTest(String testName) {
        super(testName);
    }

    /**
     * getScheduler has already started the scheduler, so each job may fire as soon as it is
     * scheduled.
     */
    public void testJobError() throws ParseException, SchedulerException {

        Scheduler scheduler = getScheduler();

        /* This job will be executed */
        JobDetail jobDetail = new JobDetail(QuartzTest.ID_SUCCESS, "DEFAULT", MyQuartzJob.class);
        jobDetail.getJobDataMap().put("ThrowException", false);
        CronTrigger trigger = new CronTrigger(QuartzTest.ID_SUCCESS, "DEFAULT", QuartzTest.ID_SUCCESS, "DEFAULT", "*/5 * * * * ?");
        scheduler.scheduleJob(jobDetail, trigger);

        /* This job will throw an exception */
        jobDetail = new JobDetail(QuartzTest.ID_EXCEPTION, "DEFAULT", MyQuartzJob.class);
        jobDetail.getJobDataMap().put("ThrowException", true);
        trigger = new CronTrigger(QuartzTest.ID_EXCEPTION, "DEFAULT", QuartzTest.ID_EXCEPTION, "DEFAULT", "*/5 * * * * ?");
        scheduler.scheduleJob(jobDetail, trigger);

        System.err.println(scheduler.getCurrentlyExecutingJobs());
        System.err.println(ArrayUtils.toString(scheduler.getJobNames("DEFAULT")));
        System.err.println(ArrayUtils.toString(scheduler.getTriggerNames("DEFAULT")));

        /* Waiting for jobs execution */
        int count = 0;
        // Counts runs since the scheduler started; while the count stays below 2 the loop keeps
        // polling.
        while (count < 2) {
            count = scheduler.getMetaData().numJobsExecuted();
            System.err.println("JobCount = " + count);
            Threads.sleep(1000L);
        }

        // Plain shutdown does not wait for jobs that are still running.
        scheduler.shutdown();
    }

    public static class MyQuartzJob implements Job {


        public void execute(JobExecutionContext context) throws JobExecutionException {

            try {
                JobDetail detail = context.getJobDetail();
                JobDataMap dataMap = detail.getJobDataMap();
                // Reads the flag stored in the job data map when the job was scheduled.
                if (dataMap.getBoolean("ThrowException")) {
                    Exception e = new FetchRuntimeException("Exception in Job");
                    throw e;
                }
            } catch (Exception e) {
                System.err.println("CAUGTH ERROR IN JOB " + e.getClass() + "  " + e.getMessage());
                throw new JobExecutionException(e);
            }

        }

    }

    /**
     * The scheduler is started before it is returned, and a SchedulerException is rethrown
     * unchecked so callers need no throws clause.
     */
    public static Scheduler getScheduler() {
        SchedulerFactory schedFact = new StdSchedulerFactory();
        Scheduler scheduler;
        try {
            scheduler = schedFact.getScheduler();
            scheduler.start();
        } catch (SchedulerException e) {
            throw new FetchRuntimeException(e);
        }
        return scheduler;
    }

}
