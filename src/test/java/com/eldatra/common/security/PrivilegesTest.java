/*
 * Checks how the licence code refuses input: validatePrivilegesFile with a missing file and with a
 * junk file, PrivilegesFileGenerator given an existing file and, for a new file, a bad key typed
 * into its dialog, and the expiry handling of the OLD Privileges class. A security manager turns
 * System.exit into an exception, so the test can read the exit status without the JVM ending.
 */
package com.eldatra.common.security;

import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.swing.SwingTestUtils;

import java.io.File;
import java.security.Permission;


import junit.framework.TestCase;

/**
 * The licence check's refusals. No test makes or uses a key that passes it.
 */
public class PrivilegesTest extends TestCase
{
	/**
	 * Thrown by the test's checkExit to carry the exit status. It is unchecked, so it passes out
	 * of main.
	 */
	private static class ExitException extends SecurityException
	{
		final int m_status;

		ExitException(int status)
		{
			m_status = status;
		}
	}



	public void testMissingOrInvalidLicenceIsRefused() throws Exception
	{
		try
		{
			Privileges.validatePrivilegesFile(new File("no-such-licence.txt").getPath());
			fail();
		}
		catch (Privileges.InvalidPrivilegesException e)
		{
			assertEquals("No license found.", e.getMessage());
		}
		File file = File.createTempFile("licence", ".txt");
		Files.replaceContents(file, "not a licence key");
		try
		{
			Privileges.validatePrivilegesFile(file.getPath());
			fail();
		}
		catch (Privileges.InvalidPrivilegesException e)
		{
			assertEquals("Invalid license.", e.getMessage());
		}
	}

	public void testGeneratorRefusesAnInvalidKeyAndExits() throws Exception
	{
		File existing = File.createTempFile("licence", ".txt");
		// Given an existing file, the generator returns without writing to it, so the empty temp
		// file stays at length 0.
		PrivilegesFileGenerator.main(new String[] {existing.getPath()});
		assertEquals(0, existing.length());

		File missing = new File(existing.getPath() + ".new");
		// checkPermission allows everything and only checkExit is overridden. The manager must be
		// installed before main runs and removed in the finally block.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int status)
			{
				throw new ExitException(status);
			}
		});
		// the key dialog, then the alert that refuses it
		SwingTestUtils.answerDialogs("not-a-key", 2);
		// The refused key ends the generator through exit with status -1, which arrives here as an
		// ExitException.
		try
		{
			PrivilegesFileGenerator.main(new String[] {missing.getPath()});
			fail();
		}
		catch (ExitException e)
		{
			assertEquals(-1, e.m_status);
		}
		finally
		{
			// Removed even when an assertion fails, so later code can exit normally.
			System.setSecurityManager(null);
		}
		// The refused key leaves no file behind.
		assertFalse(missing.exists());
	}

	public void testOldLicenceRefusesAPastOrUnsetExpiry() throws Exception
	{
		File file = File.createTempFile("expiry", ".txt");
		// Writes a licence file whose expiry validatePrivileges must reject with the expired
		// message.
		com.eldatra.common.security.OLD.Privileges.generatePrivilegesFile(new String[] {"-file", file.getPath(), "-gen", "+-2"});
		try
		{
			com.eldatra.common.security.OLD.Privileges.validatePrivileges(file.getPath());
			fail();
		}
		catch (com.eldatra.common.security.OLD.Privileges.InvalidPrivilegesException e)
		{
			assertEquals("License has expired.", e.getMessage());
		}
		// A file that does not exist counts as expired.
		assertTrue(new com.eldatra.common.security.OLD.Privileges(new File("no-such-expiry.txt")).isExpired());
	}
}
