/*
 * Checks that rewriting the log4j properties file in a configured folder changes the level at run
 * time: a WARN configuration is loaded, rewritten at INFO, and the log must hold only the message
 * logged afterwards.
 */
package com.eldatra.other.log4j;

import com.eldatra.common.data.configuration.SystemConfigurator;
import com.eldatra.common.util.javax.Files;

import java.io.File;

import org.apache.log4j.Logger;

import junit.framework.TestCase;

public class Log4JConfiguratorWatchTest extends TestCase
{
	private static String configuration(String level, File log)
	{
		return "log4j.rootLogger=" + level + ", file\n"
			+ "log4j.appender.file=org.apache.log4j.FileAppender\n"
			+ "log4j.appender.file.File=" + log.getPath() + "\n"
			+ "log4j.appender.file.layout=org.apache.log4j.SimpleLayout\n";
	}

	public void testChangedFileSetsTheLevelOfTheNextMessage() throws Exception
	{
		File folder = java.nio.file.Files.createTempDirectory("configuration").toFile();
		File file = new File(folder, Log4JConfigurator.CONFIGURATION_FILE_NAME);
		File log = new File(folder, "out.log");
		Files.replaceContents(file, configuration("WARN", log));
		Log4JConfigurator.setConfigurationFileWatchDelay(100L);
		new SystemConfigurator().configureFromFolder(folder);
		Logger logger = Logger.getLogger("a.b");
		logger.info("before");

		Files.replaceContents(file, configuration("INFO", log));
		// Moving the timestamp two seconds ahead makes the rewrite look newer even when both
		// writes fall within one file-time tick.
		file.setLastModified(System.currentTimeMillis() + 2000);
		// Polls up to 100 times at 50 ms, about five seconds, before giving up.
		for (int i = 0; i < 100 && !logger.isInfoEnabled(); i++)
		{
			Thread.sleep(50);
		}
		logger.info("after");
		// SimpleLayout writes "LEVEL - message"; "before" was dropped under WARN.
		assertEquals("INFO - after", Files.contentsAsString(log).trim());
	}
}
