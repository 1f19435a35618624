package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
* Timer utility methods.
*
*/
public class Timers {

    /**
     * Enumeration of strategies available for handling throwables
     * generated when running timer tasks.
     */
    public enum ThrowableHandlingStrategyEnum {
        /**
         * Log throwable and continue.
         */
        LOG,
        /**
         * Log throwable and cancel task.
         */
        LOG_AND_CANCEL_TASK,
        /**
         * Convert throwable to runtime exception and throw the latter.
         */
        PASS_THRU
    }


    /**
     * Shared by every wrapper task created by this class.
     */
    private static Logger s_logger = Logger.getLogger(Timers.class);


    private Timers() {
    }


    /**
     * Schedules an instance of the specified task to run at a fixed
     * interval of time after being passed through the
     * {@link Timers#createFixedIntervalTask}
     * method to be wrapped in another instance of the same class,
     * and then to be consecutively rescheduled to run again
     * each time after the specified period of time has expired,
     * beginning from the specified first execution time.
     * Any throwables occuring in the underlying
     * task will be caught, logged, and then discarded,
     * but without cancelling the timer task.
     *
     * @param timer the timer to which the task is to be scheduled.
     * @param task The task to be scheduled.
     * @param firstTime first time at which task is to be executed.
     * @param period time in milliseconds between successive task
     *         executions.
     *
     * @throws IllegalArgumentException if period is non-positive.
     * @throws IllegalStateException if the timer has been cancelled.
     */
    public static void scheduleAtFixedInterval(Timer timer, TimerTask task, Date firstTime, long period) {
        scheduleAtFixedInterval(timer, task, firstTime, period, ThrowableHandlingStrategyEnum.LOG);
    }

    /**
     * Schedules an instance of the specified task to run at a fixed
     * interval of time after being passed through the
     * {@link Timers#createFixedIntervalTask}
     * method to be wrapped in another instance of the same class,
     * and then to be consecutively rescheduled to run again
     * each time after the specified period of time has expired,
     * beginning from the specified first execution time.
     * Any throwables occuring in the underlying
     * task will be caught and handled based on the provided strategy.
     *
     * @param timer the timer to which the task is to be scheduled.
     * @param task The task to be scheduled.
     * @param firstTime first time at which task is to be executed.
     * @param period time in milliseconds between successive task
     *         executions.
     * @param throwableHandlingStrategy The strategy to be employied
     *         in handling throwables in the underlying
     *         timer task.
     *
     * @throws IllegalArgumentException if period is non-positive.
     * @throws IllegalStateException if the timer has been cancelled.
     */
    public static void scheduleAtFixedInterval(Timer timer, TimerTask task, Date firstTime, long period, ThrowableHandlingStrategyEnum throwableHandlingStrategy) {
        // The wrapper is scheduled once; each run schedules its own successor instead of using
        // Timer's built-in repeating schedule.
        TimerTask fixedIntervalTask = Timers.createFixedIntervalTask(timer, task, period, throwableHandlingStrategy);
        timer.schedule(fixedIntervalTask, firstTime);
    }


    /**
     * Schedules an instance of the specified task to run at a fixed
     * interval of time after being passed through the
     * {@link Timers#createFixedIntervalTask}
     * method to be wrapped in another instance of the same class,
     * and then to be consecutively rescheduled to run again
     * each time after the specified period of time has expired,
     * beginning after the specified delay.
     * Any throwables occuring in the underlying
     * task will be caught, logged, and then discarded,
     * but without cancelling the timer task.
     *
     * @param timer the timer to which the task is to be scheduled.
     * @param task The task to be scheduled.
     * @param delay delay in milliseconds before task is to be
     *         executed.
     * @param period time in milliseconds between successive task
     *         executions.
     *
     * @throws IllegalArgumentException if period is non-positive.
     * @throws IllegalStateException if the timer has been cancelled.
     */
    public static void scheduleAtFixedInterval(Timer timer, TimerTask task, long delay, long period) {
        scheduleAtFixedInterval(timer, task, delay, period, ThrowableHandlingStrategyEnum.LOG);
    }


    /**
     * Schedules an instance of the specified task to run at a fixed
     * interval of time after being passed through the
     * {@link Timers#createFixedIntervalTask}
     * method to be wrapped in another instance of the same class,
     * and then to be consecutively rescheduled to run again
     * each time after the specified period of time has expired,
     * beginning after the specified delay.
     * Any throwables occuring in the underlying
     * task will be caught and handled based on the provided strategy.
     *
     * @param timer the timer to which the task is to be scheduled.
     * @param task The task to be scheduled.
     * @param delay delay in milliseconds before task is to be
     *         executed.
     * @param period time in milliseconds between successive task
     *         executions.
     * @param throwableHandlingStrategy The strategy to be employied
     *         in handling throwables in the underlying
     *         timer task.
     *
     * @throws IllegalArgumentException if period is non-positive.
     * @throws IllegalStateException if the timer has been cancelled.
     */
    public static void scheduleAtFixedInterval(Timer timer, TimerTask task, long delay, long period, ThrowableHandlingStrategyEnum throwableHandlingStrategy) {
        TimerTask fixedIntervalTask = Timers.createFixedIntervalTask(timer, task, period, throwableHandlingStrategy);
        timer.schedule(fixedIntervalTask, delay);
    }


    /**
     * Creates a timer task which wraps a provided timer task, and
     * which, when run, handles any throwables arising in the
     * underlying task based on the provided strategy.
     *
     * @param task The task which is to be wrapped.
     * @param throwableHandlingStrategy The strategy to be employied
     *        in handling throwables in the wrapped
     *        timer task.
     *
     * @return The wrapped task.
     */
    public static TimerTask createThrowableHandlingTimerTask(final TimerTask task, final ThrowableHandlingStrategyEnum throwableHandlingStrategy) {
        // Checked only when assertions are enabled; a null strategy would otherwise fail at the
        // switch when a throwable is caught.
        assert throwableHandlingStrategy != null;

        TimerTask throwableHandlingTimerTask = new TimerTask() {

            /**
             * The action to be performed by this timer task.
             * <br>
             * In this case, run the underlying timer task, and
             * if it throws a throwable then handle it based on the given strategy.
             */
            public void run() {

                try {
                    task.run();
                } catch (Throwable t) {
                    switch (throwableHandlingStrategy) {
                        case LOG:
                            s_logger.error("Error occured while executing timer task '" + task.toString() + "'.", t);
                            break;

                        case LOG_AND_CANCEL_TASK:
                            s_logger.error("Error occured while executing timer task '" + task.toString() + "'.", t);
                            // Cancelling this wrapper stops further runs when the caller has
                            // scheduled it to repeat.
                            cancel();
                            break;

                        case PASS_THRU:
                            // A throwable leaving run() in java.util.Timer ends the timer thread,
                            // and later schedule calls on that timer then throw
                            // IllegalStateException.
                            throw new FetchRuntimeException(t);

                        default:
                            throw new FetchRuntimeException("Unexpected ThrowableHandlingStrategyEnum: '" + throwableHandlingStrategy + "'.");
                    }
                }
            }
        };

        return throwableHandlingTimerTask;
    }


    /**
     * Creates a one-shot wrapper that schedules a fresh instance of itself after each run. A fresh
     * instance is needed because a TimerTask can be scheduled only once.
     */
    private static TimerTask createFixedIntervalTask(final Timer timer, final TimerTask task, final long period, final ThrowableHandlingStrategyEnum throwableHandlingStrategy) {
        assert throwableHandlingStrategy != null;

        // Checked here, so an invalid period fails inside the scheduling call before anything is
        // put on the timer.
        if (period <= 0)
            throw new IllegalArgumentException("Non-positive period.");

        TimerTask fixedIntervalTask = new TimerTask() {

            /**
             * The action to be performed by this timer task.
             * <br>
             * In this case, run the underlying timer task, and
             * then, unless it throws an uncaught throwable,
             * reschedule another instance of the timer task.
             */
            public void run() {

                // Stays true for LOG, so a failing task keeps running; only LOG_AND_CANCEL_TASK
                // clears it.
                boolean reschedule = true;

                try {
                    task.run();
                } catch (Throwable t) {
                    switch (throwableHandlingStrategy) {
                        case LOG:
                            s_logger.error("Error occured while executing TimerTask '" + task.toString() + "'.", t);
                            break;

                        case LOG_AND_CANCEL_TASK:
                            s_logger.error("Error occured while executing TimerTask '" + task.toString() + "'.", t);
                            reschedule = false;
                            cancel();
                            break;

                        case PASS_THRU:
                            // Throwing skips the rescheduling below, so with PASS_THRU the first
                            // failure ends the series.
                            throw new FetchRuntimeException(t);

                        default:
                            throw new FetchRuntimeException("Unexpected ThrowableHandlingStrategyEnum: '" + throwableHandlingStrategy + "'.");
                    }
                }

                // The interval runs from the end of one run to the start of the next. With period
                // 1000 and a task taking 300 ms, runs start about 1300 ms apart.
                if (reschedule) {
                    // This only builds a new object; it does not nest calls, so the stack does not
                    // grow from run to run.
                    TimerTask newFixedIntervalTask = createFixedIntervalTask(timer, task, period, throwableHandlingStrategy);

                    // If the timer has been cancelled by now, this throws IllegalStateException
                    // out of run().
                    timer.schedule(newFixedIntervalTask, period);
                }
            }
        };

        return fixedIntervalTask;
    }
}
