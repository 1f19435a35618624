/*
 * Builds a temporary tree of zip files, runs ZipCount.main on it and checks the printed totals of
 * folders, zips and entries. A second case blocks System.exit with a security manager, so the
 * usage text and exit status for a missing path can be checked.
 */
package com.eldatra.common.util.misc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class ZipCountTest extends TestCase
{
	/**
	 * Writes the given number of one-byte entries, so each zip holds exactly that many files.
	 */
	private static void zip(File file, int entries) throws Exception
	{
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < entries; i++)
		{
			zip.putNextEntry(new ZipEntry("f" + i));
			zip.write('x');
		}
		zip.close();
	}

	private static String run(String[] args)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			ZipCount.main(args);
		}
		finally
		{
			System.setOut(stdout);
		}
		return out.toString();
	}

	public void testCountsZipEntriesUnderFolders() throws Exception
	{
		File top = java.nio.file.Files.createTempDirectory("zipcount").toFile();
		new File(top, "a").mkdir();
		new File(top, "b").mkdir();
		zip(new File(top, "a/one.zip"), 2);
		zip(new File(top, "a/two.zip"), 1);
		zip(new File(top, "b/three.zip"), 4);

		String out = run(new String[] {"-t", top.getPath()});
		// Two folders hold three zips with 2, 1 and 4 entries, 7 in all. Whitespace is collapsed
		// so the layout of the output does not matter.
		assertTrue(out, out.replaceAll("\\s+", " ").indexOf("Directories: 2 Zip Files: 3 Actual Files: 7") >= 0);
	}

	public void testMissingPathPrintsTheUsageAndExits()
	{
		// checkExit throws instead of stopping the JVM, so main's exit reaches the test as an
		// exception carrying the status. checkPermission allows everything else, including
		// removing the manager in finally.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			ZipCount.main(new String[] {"-t"});
			fail();
		}
		catch (SecurityException e)
		{
			assertEquals("exit -1", e.getMessage());
		}
		finally
		{
			System.setOut(stdout);
			System.setSecurityManager(null);
		}
		assertTrue(out.toString(), out.toString().indexOf("'-t' requires a directory path") >= 0
			&& out.toString().indexOf("USAGE: java " + ZipCount.class.getName()) >= 0);
	}
}
