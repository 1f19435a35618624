/*
 * Checks that Application.configure applies config/log4j.default.properties under the given home
 * directory. A temporary home gets a file appender configuration, and then lines written through a
 * Log4JOutputStream must appear in that log file.
 */
package com.eldatra.common.data.application;

import com.eldatra.common.util.javax.Files;
import com.eldatra.other.log4j.Log4JOutputStream;
import com.eldatra.other.log4j.Log4JUtils;

import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplicationTest extends TestCase
{
	public void testConfigureAppliesTheHomesLog4jConfiguration() throws Exception
	{
		File home = java.nio.file.Files.createTempDirectory("home").toFile();
		File log = new File(home, "app.log");
		new File(home, "config").mkdir();
		Files.replaceContents(new File(home, "config/log4j.default.properties"),
			"log4j.rootLogger=INFO, file\n"
			+ "log4j.appender.file=org.apache.log4j.FileAppender\n"
			+ "log4j.appender.file.File=" + log.getPath().replace('\\', '/') + "\n"
			+ "log4j.appender.file.layout=org.apache.log4j.PatternLayout\n"
			+ "log4j.appender.file.layout.ConversionPattern=%p %c %m%n\n");
		Application.configure(home.getPath());

		// With autoflush on, each println hands its line to logger "demo" at WARN; with the
		// pattern "%p %c %m%n" this writes lines such as "WARN demo first line".
		PrintStream stream = new PrintStream(new Log4JOutputStream(Logger.getLogger("demo"), Level.WARN), true);
		stream.println("first line");
		stream.println("second line");
		stream.flush();
		String text = Files.contentsAsString(log);
		assertTrue(text, text.indexOf("WARN demo first line") >= 0);
		assertTrue(text, text.indexOf("WARN demo second line") >= 0);
		// The root logger's appenders include the one named "file" from the configuration.
		assertTrue(Log4JUtils.getAppendersAsString(Logger.getRootLogger()).indexOf("file") >= 0);
	}
}
