/*
 * A manual driver that configures the system from a folder with a one-second log4j watch delay,
 * then starts ten pooled tasks that log randomly chosen messages. Each task logs at a random level
 * to a random logger and never stops.
 */
package com.eldatra.other.log4j;

import com.eldatra.common.data.configuration.SystemConfigurator;
import com.eldatra.common.util.javax.Threads;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4JConfiguratorTest {


    public static void main(String[] args) throws Throwable {

        System.setProperty("theseus.home", "c:/temp/configuration");
        (new Log4JConfiguratorTest()).test();
    }

    public void test() throws Throwable {


        File folder = new File("c:/temp/configuration");
        // Must come before configureFromFolder so that any file watch started during configuration
        // uses the one-second delay.
        Log4JConfigurator.setConfigurationFileWatchDelay(1000L);
        (new SystemConfigurator()).configureFromFolder(folder);

        ExecutorService pool = Executors.newCachedThreadPool();

        // Tasks are numbered 1 to 10 and start 100 ms apart.
        for (int i=1; i<=10; i++) {
            Threads.sleep(100L);
            pool.submit(new MyRunnable(i));
        }

        // Each task loops without end, so this call does not return while they run.
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);

    }

    private static class MyRunnable implements Runnable {

        private int m_index;

        public MyRunnable(int index) {
            m_index = index;
        }

        public void run() {

            Random random = new Random();
            Level[] levels = new Level[]{
                Level.DEBUG,
                Level.INFO,
                Level.WARN,
                Level.ERROR
            };

            // Names share prefixes, so a level set on "a" or "x" applies to their descendants
            // unless a child sets its own.
            Logger[] loggers = new Logger[]{
                Logger.getLogger("a"),
                Logger.getLogger("a.b"),
                Logger.getLogger("a.b.c"),
                Logger.getLogger("x"),
                Logger.getLogger("x.y.z"),


            };

            int count = 0;
            boolean isAlive = true;

            while (isAlive) {

                Level level = levels[random.nextInt(levels.length)];
                Logger logger = loggers[random.nextInt(loggers.length)];
                count++;

                // Holds the task index and a per-task counter, for example "Logger 3. Message 7".
                String message = "Logger " + m_index + ". Message " + count;

                logger.log(level, message);

                // Waits between 0 and 9999 ms before the next message.
                Threads.sleep(random.nextInt(10000));
            }

        }

    }

}
