/*
 * Callback contract: act on a file, and choose whether to visit a folder's descendants.
 */
package com.eldatra.common.util.misc;

import java.io.File;

public interface FileVisitor {
	public void visit(File a_file);
	public boolean shouldVisitDescendents(File a_parentFile);
}
