/*
 * Each test gets a temp tree holding src/top.txt and src/sub/deep.log. The tests zip the folder
 * and unzip it back, check that a zip entry pointing above the target folder is refused, and run
 * FileArchiver to archive the .log files into a zip under a prefix and then delete them.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.util.misc.FileArchiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class FilesTest extends TestCase
{
	private File m_folder;

	protected void setUp() throws Exception
	{
		m_folder = java.nio.file.Files.createTempDirectory("files").toFile();
		new File(m_folder, "src/sub").mkdirs();
		Files.replaceContents(new File(m_folder, "src/top.txt"), "top");
		Files.replaceContents(new File(m_folder, "src/sub/deep.log"), "deep");
	}

	public void testZipFolderWithPathsUnzipsToTheSameTree() throws Exception
	{
		// The zip is built as bytes in memory, with entry paths relative to src, as the unzipped
		// paths top.txt and sub/deep.log show.
		byte[] zip = Files.zipFolder(new File(m_folder, "src").getPath(), true, true);
		File out = new File(m_folder, "out");
		Files.unzipToFolder(zip, out.getPath());
		assertEquals("top", Files.contentsAsString(new File(out, "top.txt")));
		assertEquals("deep", Files.contentsAsString(new File(out, "sub/deep.log")));

		// Unzipping again over the same files replaces them.
		Files.unzipToFolder(zip, out.getPath());
		assertEquals("top", Files.contentsAsString(new File(out, "top.txt")));
	}

	public void testZipEntryEscapingTheFolderIsRefused() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Unzipped into m_folder/out, this entry would write m_folder/escaped.txt.
		zip.putNextEntry(new ZipEntry("../escaped.txt"));
		zip.write("x".getBytes());
		zip.close();
		try
		{
			Files.unzipToFolder(bytes.toByteArray(), new File(m_folder, "out").getPath());
			fail();
		}
		catch (IOException e)
		{
			// Checked inside the catch, so the refusal must come before anything is written.
			assertFalse(new File(m_folder, "escaped.txt").exists());
		}
	}

	public void testArchiverZipsMatchingFilesUnderPrefixThenDeletesThem() throws Exception
	{
		FileArchiver archiver = FileArchiver.newInstance();
		archiver.setSourceFolder(new File(m_folder, "src"));
		archiver.setRecursive(true);
		archiver.setAction(FileArchiver.ACTION_ARCHIVE_AND_DELETE);
		archiver.setArchiveCriteriaType(FileArchiver.CRITERIA_TYPE_FILE_NAME);
		archiver.setArchiveIncludesPattern(".*\\.log");
		archiver.setDeleteCriteriaType(FileArchiver.CRITERIA_TYPE_FILE_NAME);
		archiver.setDeleteIncludesPattern(".*\\.log");
		archiver.setZipEntryPrefixPath("old");
		File zipFile = new File(m_folder, "archive/logs.zip");
		archiver.setDestinationFilePattern("'" + zipFile.getPath() + "'");
		archiver.doAction();

		// Only files matching ".*\.log" are archived, so deep.log is in the zip and top.txt is
		// not.
		assertTrue(Files.zipArchiveContainsFile(zipFile.getPath(), "deep.log"));
		assertFalse(Files.zipArchiveContainsFile(zipFile.getPath(), "top.txt"));
		File out = new File(m_folder, "out");
		Files.unzipToFolder(zipFile.getPath(), out.getPath());
		// The entry's path is the prefix "old" followed by the path relative to the source folder.
		assertEquals("deep", Files.contentsAsString(new File(out, "old/sub/deep.log")));
		// The delete pattern matches the archive pattern, so deep.log is removed and top.txt is
		// kept.
		assertFalse(new File(m_folder, "src/sub/deep.log").exists());
		assertTrue(new File(m_folder, "src/top.txt").exists());
	}
}
