/*
 * Builds a JUnit 3 suite named "MVC Tests" holding KeyTest's test methods, runnable in the Swing
 * test runner.
 */
package com.eldatra.common.data.mvc;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class MvcTestSuite {
  public static Test suite () {
    TestSuite suite = new TestSuite("MVC Tests");
    
    suite.addTestSuite(KeyTest.class);
    
    return suite;
  }
  
  public static void main (String[] args) {
    // The runner is given the class, not a built suite, so it looks up the static suite() method
    // itself.
    TestRunner.run(MvcTestSuite.class);
  }
}
