/*
 * Builds a JUnit suite with one Swing menu test and, when run as a program, opens it in the Swing
 * JUnit runner, loading the suite class by name once and caching it.
 */
package com.eldatra.common.util.swing;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class SwingTestSuite
{
	public static Test suite()
	{
		TestSuite suite = new TestSuite("Swing Tests");

		suite.addTest(new MenusTest("test9"));

		return suite;
	}


	public static void main (String[] args)
	{
		// The class is looked up only while the static field is null; later calls reuse the cached
		// value.
		TestRunner.run(class$com$fetch$common$util$swing$SwingTestSuite == null ? (class$com$fetch$common$util$swing$SwingTestSuite = class$("com.eldatra.common.util.swing.SwingTestSuite")) : class$com$fetch$common$util$swing$SwingTestSuite);
	}


	static Class class$(String x0)
	{
		try
		{
			return Class.forName(x0);
		}
		catch(ClassNotFoundException x1)
		{
			// Rethrows the lookup failure as an unchecked error, so callers need not declare it.
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}




	static Class class$com$fetch$common$util$swing$SwingTestSuite;
}
