/*
 * Reads and writes JVM system properties, most of them under the fixed eldatra.com. prefix, loads
 * native libraries, and formats memory and CPU figures into a StringBuffer. The prefixed getters
 * and setters share the process-wide property table, so a value set through setFetchProperty or
 * setFetchLibraryLocation is what later getFetchProperty and loadLibrary calls see. The typed
 * getters return the default only when the property is absent.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.system.OsdCpuMon;

import java.io.File;
import java.io.IOException;

/**
 * Static functions for getting access to some characteristics of the Java VM and the system on which it is running.
 */
public class Fetch {
	public static final String USER_DIRECTORY = "user.dir";

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String FETCH_PROPERTY_PREFIX = "eldatra.com.";

	/**
	 * Equals 1048576 and is used as an integer divisor, so reported megabyte counts are truncated.
	 */
	public static final long BYTES_PER_MEGABYTE = 1024 * 1024;

	public static final String DEFAULT_ENCODING = "UTF-8";

	public static final String LIBRARY_LOCATION = "lib";

	public static void exitSystem(int status) {
		// Exit system here.
		System.exit(status);
	}

	// Get the Developer Name set in the system properties, or an empty
	// string if it is not set.
	public static String getDeveloperName() {
		String aDeveloperName = System.getProperty("DeveloperName");
		return aDeveloperName == null ? "" : aDeveloperName;
	}

	// Return true if in development mode, determined by the existence of the
	// system property: Development = true
	public static boolean isInDevelopmentMode() {
		// Only the value true, in any letter case, turns development mode on; an absent property
		// or any other value means off.
		String aValue = System.getProperty("Development");
		return aValue != null && aValue.equalsIgnoreCase("true");
	}

	public static void setInDevelopmentMode(String aValue) {
		System.setProperty("Development", aValue);
	}

	public static String getFetchProperty(String key) {
		return getFetchProperty(key, null);
	}

	public static String getFetchProperty(String key, String defaultValue) {
		// Every key gets the "eldatra.com." prefix, so "lib" is read from "eldatra.com.lib".
		return System.getProperty(FETCH_PROPERTY_PREFIX + key, defaultValue);
	}

	/**
	 * A missing property yields defaultValue, but a present value that is not a valid int, such as
	 * "12x", throws NumberFormatException instead of falling back.
	 */
	public static int getFetchPropertyAsInt(String key, int defaultValue) throws NumberFormatException {
		int propertyValue = 0;
		String propertyValueAsString = getFetchProperty(key, null);
		if (propertyValueAsString == null) {
			propertyValue = defaultValue;
		} else {
			propertyValue = Integer.parseInt(propertyValueAsString);
		}
		return propertyValue;
	}

	public static long getFetchPropertyAsLong(String key, long defaultValue) throws NumberFormatException {
		long propertyValue = 0L;
		String propertyValueAsString = getFetchProperty(key, null);
		if (propertyValueAsString == null) {
			propertyValue = defaultValue;
		} else {
			propertyValue = Long.parseLong(propertyValueAsString);
		}
		return propertyValue;
	}

	/**
	 * Returns the property's previous value, or null if it had none, as System.setProperty does.
	 */
	public static String setFetchProperty(String key, String value) {
		return System.setProperty(FETCH_PROPERTY_PREFIX + key, value);
	}

	public static String setUserDirectory(String value) {
		return System.setProperty(USER_DIRECTORY, value);
	}

	public static String setFetchLibraryLocation(String value) {
		return setFetchProperty(LIBRARY_LOCATION, value);
	}

	public static void load(String filename) {
		System.load(filename);
	}

	/**
	 * Without eldatra.com.lib set, the name goes to System.loadLibrary, which maps it to the
	 * platform's file name. With it set, libName is joined to that directory as the exact file
	 * name and loaded by canonical path, and an IOException from resolving that path is rethrown
	 * unchecked.
	 */
	public static void loadLibrary(String libName) {
		String libraryLocation = getFetchProperty(LIBRARY_LOCATION);
		if (libraryLocation == null) {
			System.loadLibrary(libName);
		} else {
			File libraryFile = new File(libraryLocation, libName);
			try {
				load(libraryFile.getCanonicalPath());
			} catch (IOException e) {
				throw new FetchRuntimeException(e);
			}
		}
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static String getMemoryUsageString() {
		StringBuffer sb = new StringBuffer();
		Fetch.appendMemoryUsage(sb);
		return sb.toString();
	}

	public static void appendMemoryUsage(StringBuffer sb) {
		// Used memory is allocated minus free; for example, 157286400 bytes divided by 1048576
		// gives 150 MB, and any remainder below one megabyte is dropped.
		long usedMem = Fetch.getTotalMemory() - Fetch.getFreeMemory();
		sb.append("Memory:       ");
		sb.append(usedMem / BYTES_PER_MEGABYTE);
		sb.append(" MB used,  ");
		sb.append(getTotalMemory() / BYTES_PER_MEGABYTE);
		sb.append(" MB allocated,  ");
		sb.append(getMaxMemory() / BYTES_PER_MEGABYTE);
		sb.append(" MB available.");
	}

	public static void appendCpuUsage(StringBuffer sb) {
		sb.append("CPU:          ");
		int systemCpu = OsdCpuMon.getSystemCpuUsagePct();
		int processCpu = OsdCpuMon.getThisProcessCpuUsagePct();
		sb.append(processCpu);
		sb.append("% process, ");
		sb.append(systemCpu);
		sb.append("% system, ");
		sb.append(Runtime.getRuntime().availableProcessors() + " available.");
	}
}
