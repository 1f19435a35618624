/*
 * Callback contract: test a file, and choose whether to search a folder's descendants.
 */
package com.eldatra.common.util.misc;

import java.io.File;

public interface FileDetector {
	public boolean detect(File a_file);
	public boolean shouldDetectDescendents(File a_parentFile);
}
