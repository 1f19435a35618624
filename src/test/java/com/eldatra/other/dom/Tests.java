/*
 * Collects the XPath tests of this package into one JUnit suite.
 */
package com.eldatra.other.dom;

import junit.framework.Test;
import junit.framework.TestSuite;

public class Tests {
  
  public static Test suite() {
    TestSuite testSuite = new TestSuite();
    
    testSuite.addTest(XPathTest.suite());
    
    return testSuite;
  }
 
}
