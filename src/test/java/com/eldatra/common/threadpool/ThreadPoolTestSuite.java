/*
 * Builds a JUnit suite from the ThreadPoolTest class, and main opens the Swing runner on this
 * suite class; each class is found by name once and cached in a static field.
 */
package com.eldatra.common.threadpool;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * This is the test suite that JUnit does all the automatic test discovery on.
 */
public class ThreadPoolTestSuite
{
   static Class threadPoolTestClass;

   static Class threadPoolTestSuiteClass;

   public static Test suite()
   {
      // A null field means the class is not loaded yet.
      TestSuite suite= new TestSuite(((threadPoolTestClass == null) ? (threadPoolTestClass= classForName("com.eldatra.common.threadpool.ThreadPoolTest")) : threadPoolTestClass));
      return suite;
   }

   public static void main(String[] args)
   {
      TestRunner.run(((threadPoolTestSuiteClass == null) ? (threadPoolTestSuiteClass= classForName("com.eldatra.common.threadpool.ThreadPoolTestSuite")) : threadPoolTestSuiteClass));
   }

   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrows the checked lookup failure as an unchecked error, so callers declare no
         // throws.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
