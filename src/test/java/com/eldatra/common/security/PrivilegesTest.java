package com.eldatra.common.security;

import com.eldatra.common.util.javax.Files;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The licence check's refusals. No test makes or uses a key that passes it.
 */
public class PrivilegesTest extends TestCase
{
	private static class ExitException extends SecurityException
	{
		final int m_status;

		ExitException(int status)
		{
			m_status = status;
		}
	}

	private static JOptionPane findPane(Component component)
	{
		if (component instanceof JOptionPane)
		{
			return (JOptionPane)component;
		}
		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				JOptionPane pane = findPane(children[i]);
				if (pane != null)
				{
					return pane;
				}
			}
		}
		return null;
	}

	/** Answers the input dialog with the text, then closes the alert that follows. */
	private static void answerDialogs(final String text)
	{
		new Thread()
		{
			public void run()
			{
				int answered = 0;
				for (int tries = 0; tries < 300 && answered < 2; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
					{
						final JOptionPane pane = findPane(windows[i]);
						if (windows[i].isShowing() && pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
						{
							answered++;
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										if (pane.getWantsInput())
										{
											pane.setInputValue(text);
										}
										pane.setValue(new Integer(JOptionPane.OK_OPTION));
									}
								});
							}
							catch (Exception e)
							{
							}
						}
					}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}.start();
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
		PrivilegesFileGenerator.main(new String[] {existing.getPath()});
		assertEquals(0, existing.length());

		File missing = new File(existing.getPath() + ".new");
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
		answerDialogs("not-a-key");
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
			System.setSecurityManager(null);
		}
		assertFalse(missing.exists());
	}

	public void testOldLicenceRefusesAPastOrUnsetExpiry() throws Exception
	{
		File file = File.createTempFile("expiry", ".txt");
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
		assertTrue(new com.eldatra.common.security.OLD.Privileges(new File("no-such-expiry.txt")).isExpired());
	}
}
