/*
 * Sleep helpers that absorb InterruptedException, either ending the sleep early or sleeping again
 * until the full time has passed. The sleepUntil methods turn a target time into a delay from now.
 */
package com.eldatra.common.util.javax;

import java.util.Date;

public class Threads {

  public static void sleep(long millis) {
    sleep(Thread.currentThread(), millis);
  }

  public static void sleep(Thread thread, long millis) {
    sleep(thread, millis, false);
  }

  public static void sleep(long millis, boolean sleepThroughInterruptedExceptions) {
    sleep(Thread.currentThread(), millis, sleepThroughInterruptedExceptions);
  }

  /**
   * With sleepThroughInterruptedExceptions set, an interrupt subtracts the time already slept and
   * sleeps the rest; asked for 1000 ms and interrupted after 300, it sleeps 700 more. Otherwise an
   * interrupt simply ends the sleep early.
   */
  public static void sleep(Thread thread, long millis, boolean sleepThroughInterruptedExceptions) {
    if (sleepThroughInterruptedExceptions) {
      boolean keepSleeping = true;
      long sleptSoFar;
      long start = 0;
      while (keepSleeping) {
        try {
          start = System.currentTimeMillis();
          Thread.sleep(millis);
          keepSleeping = false;
        } catch (InterruptedException e) {
          sleptSoFar = System.currentTimeMillis() - start;
          if (sleptSoFar >= millis) {
            //then the sleep is done break out
            keepSleeping = false;
          } else {
            //we have not slept long enough yet, try to sleep again
            keepSleeping = true;
            millis -= sleptSoFar;
          }
        }
      }
    } else {
      try {
        Thread.sleep(millis);
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

  public static void sleepUntil(Date date) {
    sleepUntil(Thread.currentThread(), date);
  }

  public static void sleepUntil(long dateAsMilliseconds) {
    sleepUntil(Thread.currentThread(), dateAsMilliseconds);
  }

  public static void sleepUntil(Thread thread, Date date) {
    sleepUntil(thread, date.getTime());
  }

  /**
   * A target at or before the current time gives a delay of zero or less, so the method returns at
   * once.
   */
  public static void sleepUntil(Thread thread, long dateAsMilliseconds) {
    long delay = dateAsMilliseconds - System.currentTimeMillis();
    if (delay > 0) {
      sleep(thread, delay);
    }
  }

}
