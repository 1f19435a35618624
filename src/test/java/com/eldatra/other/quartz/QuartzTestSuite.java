/*
 * Puts QuartzTest into a JUnit suite for runners, and main runs its one test directly, printing a
 * line whether or not it throws.
 */
package com.eldatra.other.quartz;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A UnitTest for <code>QuartzTest</code> using <code>JUnit</code>.
 */
public class QuartzTestSuite {

    public static Test suite() {
        TestSuite suite = new TestSuite("Quartz Tests");
        suite.addTestSuite(QuartzTest.class);
        return suite;
    }

    public static void main(String[] args) throws Throwable {
        QuartzTest test = new QuartzTest("test");
        try {
            test.testJobError();
        } catch (Throwable t) {
            System.err.println("CAUGHT THROWABLE IN MAIN!!!");
        }
        System.err.println("FINISHED MAIN!!!");
    }

}
