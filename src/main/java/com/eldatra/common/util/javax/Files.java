/*
 * Static helpers for reading, writing, copying, listing and deleting files, for building, merging
 * and extracting zip archives, and for detecting byte-order marks. Most overloads that take a
 * String name or String contents convert to a File or to bytes and delegate to one core method per
 * operation. Many wrap checked IOExceptions in FetchRuntimeException, while copy, read and zip
 * methods declare them. Zip writing goes from a file array to a map of entry names, then to
 * zipFiles(map) and zipOutputStreamAddEntry, which mergeZipFiles also uses for its duplicate-name
 * rule. The class holds no mutable state; the sequenced-file methods synchronize on the class.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.FileDetector;
import com.eldatra.common.util.misc.FileVisitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class Files 
{
	/**
	 * Used by getExtension, removeFileExtension and getNameWithoutExtension, which all split at
	 * the last occurrence.
	 */
	public final static String EXTENSION_SEPARATOR = ".";
	public final static String SEPARATOR = "/";
	/**
	 * Sentinel passed as the entry time to zipOutputStreamAddEntry; it means setTime is skipped,
	 * so the zip stream stamps the entry with the time it is written.
	 */
	public static final int USE_CURRENT_TIME = -1;

	/**
	 * Message prefix for both createFolder branches; the folder's absolute path is appended.
	 */
	private static String ERR_COULD_NOT_CREATE_FOLDER = "Could not create folder: ";
	
	/**
	 * Making the path absolute means getParentFile is non-null even for a bare name such as
	 * "out.txt", which createOrReplaceContents relies on when it creates the parent folder.
	 */
	public static File newFile(String pathname)
	{
		return (new File(pathname)).getAbsoluteFile();
	}
	
	/**
	 * Encodes with the named charset; an unknown charset name becomes a FetchRuntimeException
	 * before the file is touched.
	 */
	public static void append(File aFile, String contents, String encoding) 
	
	{
		try 
		{
			append(aFile, contents.getBytes(encoding));
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	public static void append(String aFileName, String contents, String encoding) 
	{
		try 
		{
			append(aFileName, contents.getBytes(encoding));
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new FetchRuntimeException(e);
		}
		
	}
	
	/**
	 * Uses the platform default charset, so the bytes written depend on the running JVM.
	 */
	public static void append(File aFile, String contents) 
	{
		append(aFile, contents.getBytes());
	}
	
	public static void append(String aFileName, String contents) 
	{
		append(aFileName, contents.getBytes());
	}
	
	/**
	 * Resolves to a canonical path and reuses the name-based append; a failure to resolve the path
	 * is wrapped like a write failure.
	 */
	public static void append(File aFile, byte[] contents) 
	{
		try 
		{
			append(aFile.getCanonicalPath(), contents);

		}
		catch (IOException e) 
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	/**
	 * Opens in append mode, so existing bytes are kept and a missing file is created, as long as
	 * its folder exists.
	 */
	public static void append(String aFileName, byte[] contents) 
	{
	
		OutputStream outputStream = null;
				
		try 
		{
			// A missing folder or an unwritable path fails here, before any stream exists, so the
			// finally block below never sees a null stream.
			outputStream = new BufferedOutputStream(new FileOutputStream(aFileName, true));
		}
		catch (FileNotFoundException e1) 
		{
			throw new FetchRuntimeException(e1);
		}
				
		try 
		{

			Streams.writeBytes(outputStream, contents);
		}
		catch (IOException e) 
		{
			throw new FetchRuntimeException(e);
		}
		finally
		{
			// Closing flushes the buffered bytes; a close failure is wrapped and thrown even when
			// the write itself succeeded.
			try 
			{
				outputStream.close();
			}
			catch (IOException e1)
			{
				throw new FetchRuntimeException(e1);
			}
		}
	}
	
	/**
	 * Creates any missing parent folders, then either overwrites an existing file or creates it
	 * and appends, so in both cases the file ends up holding exactly a_contents.
	 */
	public static void createOrReplaceContents(String a_filePath, byte[] a_contents) {
		try {
			// The absolute form guarantees a parent folder for createFolder; its boolean result is
			// ignored because it is false when the folder already exists.
			File file = newFile(a_filePath);

			// If folder containing the file does not exist, create it.
			Files.createFolder(file.getParentFile(), true);

			if (file.exists()) {
				Files.replaceContents(file, a_contents);
			}
			else {
				file.createNewFile();
				Files.append(file, a_contents);
			}
		}
		catch (IOException ioEx) {
			throw new FetchRuntimeException("I/O exception during creation/replacement of file [" + a_filePath + "]", ioEx);
		}
	}

	public static void createOrReplaceContents(String a_filePath, String a_contents) {
		Files.createOrReplaceContents(a_filePath, a_contents.getBytes());
	}

	public static void createOrReplaceContents(String a_filePath, String a_contents, String a_encoding) {
		try {
			Files.createOrReplaceContents(a_filePath, a_contents.getBytes(a_encoding));
		}
		catch (UnsupportedEncodingException ueEx) {
			throw new FetchRuntimeException("Wrong encoding exception during creation/replacement of file [" + a_filePath + "]", ueEx);
		}
	}

	/**
	 * Reads the whole file, then splits on '\n' with a StringTokenizer, which skips empty tokens.
	 * For example, "a\n\nb\n" gives ["a", "b"]. A '\r' before each '\n' stays at the end of its
	 * line. A file with no non-empty lines, including an empty file, returns null rather than an
	 * empty array.
	 */
	public static String[] linesAsStringArray(File a_file, String a_encoding) {
		String[] lines = null;
		
		String contents = null;
		try {
			contents = Files.contentsAsString(a_file, a_encoding);
		}
		catch (IOException ioEx) {
			throw new FetchRuntimeException(ioEx); 
		}
		if (contents != null) {
            StringBuffer eolSb = new StringBuffer();
            eolSb.append('\n');  // end of line delimiter.
			
		    ArrayList lst = new ArrayList();
		    StringTokenizer st = new StringTokenizer(contents, eolSb.toString());
		    while (st.hasMoreTokens())
		    	lst.add(st.nextToken());

		    int sz = lst.size();
		    if (sz > 0) {
		    	lines = new String[sz];
		    	for (int i=0; i<sz; i++)
		    		lines[i] = (String)lst.get(i);
		    }
		}
		
		return lines;
	}
	
	/**
	 * The String overloads encode with the default charset or the named one and delegate to
	 * replaceContents(File, byte[]).
	 */
	public static void replaceContents(String aFileName, String newContents) 	
	{
		replaceContents(new File(aFileName), newContents.getBytes());
	}
	
	public static void replaceContents(String aFileName, String newContents, String encoding) 	
	{
		try 
		{
			replaceContents(new File(aFileName), newContents.getBytes(encoding));
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	public static void replaceContents(String aFileName, byte[] newContents) 	
	{
		replaceContents(new File(aFileName), newContents);
	}
	
	public static void replaceContents(File aFile, String newContents) 	
	{
		replaceContents(aFile, newContents.getBytes());
	}
	
	public static void replaceContents(File aFile, String newContents, String encoding) 	
	{
		try 
		{
			replaceContents(aFile, newContents.getBytes(encoding));
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	/**
	 * FileOutputStream without the append flag truncates the file, so the old contents are fully
	 * replaced; a missing file is created if its folder exists.
	 */
	public static void replaceContents(File aFile, byte[] newContents) 	
	{
		FileOutputStream fileOutputStream = null;
		
		try 
		{
			fileOutputStream = new FileOutputStream(aFile);
		}
		catch (FileNotFoundException e) 
		{
			throw new FetchRuntimeException(e);
		}
			
		BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
		
		try 
		{
			outputStream.write(newContents);
			// close flushes the buffer; a write failure throws before close is reached.
			outputStream.close();
		}
		catch (IOException e1) 
		{
			throw new FetchRuntimeException(e1);
		}		
	}

	/**
	 * Copies every file under the source into the destination, keeping relative paths. Existing
	 * destination files are skipped unless force is set. In non-recursive mode only the top-level
	 * files are copied and no subfolders are made.
	 */
	public static void copyFolder(String sourceFolderName, String destinationFolderName, boolean recursive, boolean force)
	throws IOException
	{
		File sourceFolder = new File(sourceFolderName);
		String sourcePath = sourceFolder.getCanonicalPath();
		// One is added for the separator after the folder. For example, a source of "/data/src" (9
		// characters) gives 10, so "/data/src/a/b.txt" becomes "a/b.txt".
		int sourcePrefixLength = sourcePath.length() + 1;  //Let's assume there is no trailing backslash in the folder name. 
		
		File destinationFolder = new File(destinationFolderName);
		if (!destinationFolder.exists())
		{
			destinationFolder.mkdirs();
		}

		File[] sourceFiles = null;
		if (recursive)
		{
			// listFilesRecursive adds each folder before its contents, so the mkdirs below runs
			// for a folder before copy writes into it.
			sourceFiles = listFilesRecursive(sourceFolder);
		}
		else
		{
			sourceFiles = listFilesOnly(sourceFolder);			
		}

		for (int i=0; i<sourceFiles.length; i++)
		{
			File sourceFile = sourceFiles[i];
			String relativeSourcePath = sourceFile.getCanonicalPath().substring(sourcePrefixLength);

			File destinationFile = new File(destinationFolder, relativeSourcePath);
			// Anything that is not a regular file, in practice a folder from the recursive
			// listing, is recreated instead of copied.
			if (!sourceFile.isFile())
			{
				destinationFile.mkdirs();
			}
			else
			{
				if (force || !destinationFile.exists())
				{
					copy(sourceFile, destinationFile, force);
				}
			}
		}
	}

	
	public static void copy(String sourceFileName, String destinationFileName, boolean force)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		copy(new File(sourceFileName), new File(destinationFileName), force);
	}

	
	/**
	 * Refuses to overwrite unless force is set; with force the target is truncated and rewritten.
	 * Bytes move one at a time, but both ends are buffered, so each read and write mostly touches
	 * memory.
	 */
	public static void copy(File from, File to, boolean force)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		if (to.exists() && !force)
		{
			throw new java.io.IOException("Cannot copy because file already exists: " + to.getAbsolutePath());
		}
		
	    InputStream in = null;
	    OutputStream out = null;
	    try
	    {
	        // The output is opened only after the input, so a missing source fails before the
	        // target is created or truncated.
	        InputStream inFile = new java.io.FileInputStream(from);
	    	in = new BufferedInputStream(inFile);
	        OutputStream outFile = new java.io.FileOutputStream(to);
	    	out = new java.io.BufferedOutputStream(outFile);
	      
	      while (true)
	      {
	    	  int data = in.read();
	        if (data == -1) 
	        {
	          break;
	        }
	        out.write(data);
	      }
	    }
	    finally
	    {
	      if (in != null)
	      {
	        in.close();
	      }
	      if (out != null)
	      {
	        out.close();
	      }
	    }
	  }
  
	public static String contentsAsString(String fileName)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		return contentsAsString(fileName, null);
	}
	
	public static String contentsAsString(String fileName, String encoding)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		return contentsAsString(new File(fileName), encoding);
	}
	
	public static String contentsAsString(File aFile)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		return contentsAsString(aFile, null);
	}
	
	/**
	 * A null encoding reads with FileReader, which uses the platform default charset; otherwise
	 * the bytes are decoded with the named charset. The reader is closed on both success and
	 * failure.
	 */
	public static String contentsAsString(File aFile, String encoding)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		java.io.BufferedReader aReader = null;
		
		try
		{
			if (encoding == null)
			{
				aReader = new java.io.BufferedReader(new java.io.FileReader(aFile));
			}
			else
			{
				aReader = new java.io.BufferedReader(
					new java.io.InputStreamReader(
							new java.io.FileInputStream(aFile), 
						encoding));
			}

			StringBuffer aBuffer = new StringBuffer();
			int aChar = aReader.read();
			while (aChar != -1)
			{
				aBuffer.append((char)aChar);
				aChar = aReader.read();
			}
				  	
			return aBuffer.toString();
		}
		finally
		{
			if (aReader != null)
			{
				aReader.close();
			}
		}
	}

	/**
	 * Turns Windows backslashes into forward slashes, e.g. "a\b\c.txt" becomes "a/b/c.txt".
	 */
	public static String convertFileSeparators(String aFileName)
	{
		return Strings.replace(aFileName, "\\", "/");
	}
	
	/**
	 * With a_createParents set, mkdirs creates every missing ancestor; otherwise mkdir needs the
	 * parent to exist. The result is false when nothing was created, including when the folder
	 * already existed. Only a thrown error such as a SecurityException becomes a
	 * FetchRuntimeException.
	 */
	public static boolean createFolder(File a_file, boolean a_createParents) {
		boolean result = false;
		
		if (a_createParents) {
			try {
				result = a_file.mkdirs();
			}
			catch (Throwable t) {
				throw new FetchRuntimeException(ERR_COULD_NOT_CREATE_FOLDER + a_file.getAbsolutePath(), t);
			}
		}
		else {
			try {
				result = a_file.mkdir();
			}
			catch (Throwable t) {
				throw new FetchRuntimeException(ERR_COULD_NOT_CREATE_FOLDER + a_file.getAbsolutePath(), t);
			}
		}
		
		return result;
	}
	
	public static boolean createFolder(String a_fileStr, boolean a_createParents) {
		return Files.createFolder(new File(a_fileStr), a_createParents);
	}
	
	/**
	 * Returns the lower-cased text after the last dot of the name only, so "archive.tar.GZ" gives
	 * "gz". A name without a dot gives "", and a trailing dot also gives "".
	 */
	public static String getExtension(File aFile)
	{
		String fileName = aFile.getName();
		int extensionPosition = fileName.lastIndexOf(EXTENSION_SEPARATOR);

		String extension = "";
		if (extensionPosition != -1)
		{
			extension = fileName.substring(extensionPosition + 1).toLowerCase();
		}
		
		return extension;
	}
	
	/**
	 * Cuts at the last dot anywhere in the string, not just in the name, so "dir/report.txt"
	 * becomes "dir/report"; a string with no dot comes back unchanged.
	 */
	public static String removeFileExtension(String filePath)
	{
		int extensionPosition = filePath.lastIndexOf(EXTENSION_SEPARATOR);
        if (extensionPosition != -1)
        {
        	return filePath.substring(0, extensionPosition);
        }

        return filePath;
	}
	
	/**
	 * Filter for a Swing file chooser; folders are accepted so the user can still navigate into
	 * them while only .html and .htm files are offered.
	 */
	public static FileFilter getFileChooserHTMLFilter()
	{
		FileFilter aFilter = 
				new FileFilter()
				{
					public boolean accept(File f)
					{
						boolean isDirectoryOrHTML = false;
						
						if (f.isDirectory())
						{
							isDirectoryOrHTML = true;
						}
						else
						{
							String extension = getExtension(f);

							if (   extension.equals("html") 
								|| extension.equals("htm"))
							{
								isDirectoryOrHTML = true;
							}
						}
						
						return isDirectoryOrHTML;
					}
					
					public String getDescription()
					{
						return "HTML Files (*.html,*.htm)";
					}
				};
				
		return aFilter;
	}
	
	/**
	 * Swing chooser filter that shows only folders.
	 */
	public static FileFilter getFileChooserFoldersOnlyFilter()
	{
		FileFilter aFilter = 
				new FileFilter()
				{
					public boolean accept(File f)
					{
						return f.isDirectory();
					}
					
					public String getDescription()
					{
						return "Folders Only";
					}
				};
				
		return aFilter;
	}
	
	/**
	 * Orders files by ascending length; a missing file has length 0, so it sorts with empty files.
	 */
	public static Comparator getFileSizeComparator()
	{
		Comparator aComparator = 
			new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					long o1Size = ((File)o1).length();
					long o2Size = ((File)o2).length();
					
					// Explicit comparisons avoid the overflow that subtracting two long sizes and
					// casting to int could cause.
					if (o1Size < o2Size)
					{
						return -1;
					}
					else if (o1Size > o2Size)
					{
						return 1;
					}
					else
					{
						return 0;
					}
				}
			};

		return aComparator;
	}
	
	/**
	 * java.io filter used by listFilesOnly and by non-recursive copyFolder.
	 */
	public static java.io.FileFilter getFilesOnlyFilter()
	{
		return 
			new java.io.FileFilter()
			{
				public boolean accept(File f)
				{
					return f.isFile();
				}
			};
	}
	
	public static java.io.FileFilter getFoldersOnlyFilter()
	{
		return 
			new java.io.FileFilter()
			{
				public boolean accept(File f)
				{
					return f.isDirectory();
				}
			};
	}

	/**
	 * Matches on the lower-cased extension, so "INDEX.HTM" passes; unlike the chooser filter,
	 * folders are rejected.
	 */
	public static java.io.FileFilter getHTMLFileFilter()
	{
		java.io.FileFilter aFilter = 
			new java.io.FileFilter()
			{
				public boolean accept(File f)
				{
					String extension = getExtension(f);

					return    extension.equals("html") 
							|| extension.equals("htm");
				}
			};
					
		return aFilter;
	}
	
	/**
	 * Strips only the last extension, e.g. "a.tar.gz" becomes "a.tar"; a name without a dot is
	 * returned whole.
	 */
	public static String getNameWithoutExtension(File aFile)
	{
		String fileName = aFile.getName();
		int extensionPosition = fileName.lastIndexOf(EXTENSION_SEPARATOR);

		if (extensionPosition != -1)
		{
			fileName = fileName.substring(0, extensionPosition);
		}
		
		return fileName;
	}

	public static String getNameWithoutPath(String fileNameWithPath)
	{
	    File file = new File(fileNameWithPath);
	    return file.getName();
	}
	
	/**
	 * A plain string prefix check with no separator handling: "/a/b/c.txt" minus "/a/" gives
	 * "b/c.txt". A path that does not start with the base throws instead of returning null.
	 */
	public static String getRelativePath(String fullPath, String basePathToRemove)
	{
		if (fullPath.startsWith(basePathToRemove))
		{
			return fullPath.substring(basePathToRemove.length());
		}

		throw new FetchRuntimeException(
				"path '" + fullPath
				+ "' does not start with basePath '" + basePathToRemove
				+ "'");
	}
	
	public static File[] listFilesRecursive(File aFolder)
	{
		return listFilesRecursive(aFolder, null, null);
	}
	
	/**
	 * Walks the tree depth-first, collecting into one list. Each folder is added before its
	 * contents, and the walk follows the order listFiles returns.
	 */
	public static File[] listFilesRecursive(File aFolder, java.io.FileFilter recursionTestFilter, java.io.FileFilter fileAcceptFilter)
	{
		List files = new ArrayList();
		listFilesRecursiveAdd(aFolder, recursionTestFilter, fileAcceptFilter, files);
		return (File[])files.toArray(new File[files.size()]);
	}
	
	/**
	 * The two filters act independently: fileAcceptFilter decides what is added to the result, and
	 * recursionTestFilter decides which folders are entered. A rejected folder can still be
	 * searched. A null filter accepts everything.
	 */
	private static void listFilesRecursiveAdd(File aFolder, java.io.FileFilter recursionTestFilter, java.io.FileFilter fileAcceptFilter, List fileList)
	{
		// A file or a missing path adds nothing, so listFilesRecursive on a non-folder returns an
		// empty array.
		if (!aFolder.isDirectory())
		{
			return;  //Maybe should throw exception.
		}
		
		File[] files = aFolder.listFiles();
		
		for (int i=0; i<files.length; i++)
		{
			File file = files[i];
			if (fileAcceptFilter == null || fileAcceptFilter.accept(file))
			{
				fileList.add(file);
			}
			
			if (file.isDirectory())
			{
				if (recursionTestFilter == null || recursionTestFilter.accept(file))
				{
					listFilesRecursiveAdd(file, recursionTestFilter, fileAcceptFilter, fileList);
				}
			}
		}
	}
	
	/**
	 * Depth-first search that tests the node itself before its children and returns the first
	 * match in listing order; it returns null when nothing matches or when the detector stops the
	 * descent.
	 */
	public static File detectFileAndDescendents(File file, FileDetector detector)
	{
		if (detector.detect(file))
		{
			return file;
		}
		else if (file.isDirectory() && detector.shouldDetectDescendents(file))
		{
			File[] files = file.listFiles();
			for (int i=0; i<files.length; i++)
			{
				File detectedFile = detectFileAndDescendents(files[i], detector);
				if (detectedFile != null)
				{
					return detectedFile;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Pre-order walk: each folder is visited before its children, and shouldVisitDescendents is
	 * asked only after that visit.
	 */
	public static void visitFileAndDescendents(File file, FileVisitor visitor)
	{
		visitor.visit(file);
		
		if (file.isDirectory() && visitor.shouldVisitDescendents(file))
		{
			File[] files = file.listFiles();
			for (int i=0; i<files.length; i++)
			{
				visitFileAndDescendents(files[i], visitor);
			}
		}
	}
	
	public static File[] listFilesOnly(File aFolder)
	{
		return aFolder.listFiles(getFilesOnlyFilter());
	}

	public static File[] listFoldersOnly(File aFolder)
	{
		return aFolder.listFiles(getFoldersOnlyFilter());
	}
	
	/**
	 * Reads the whole file into memory; the stream is closed only when the read succeeds.
	 */
	public static byte[] contentsAsByteArray(File aFile)
	throws java.io.FileNotFoundException, java.io.IOException
	{
		InputStream fileInputStream = new FileInputStream(aFile);
		byte[] bytes = Streams.inputStreamAsByteArray(fileInputStream);
		fileInputStream.close();
		return bytes;
	}
	
	public static byte[] contentsAsByteArray(String fileName)
	throws java.io.FileNotFoundException, java.io.IOException
	{
	    return Files.contentsAsByteArray(new File(fileName));
	}
	
	/**
	 * Reads and writes with the default charset and replaces every occurrence through
	 * Strings.replace; the whole file is rewritten even when nothing matched.
	 */
	public static void replace(File file, String oldString, String newString)
	{
		try
		{
		    String source = contentsAsString(file);
		    String newContents = Strings.replace(source, oldString, newString);
			
		    replaceContents(file.getCanonicalPath(), newContents);
		}
		catch (java.io.IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	
	/**
	 * Builds the archive in memory. The bytes are complete only because zipFiles closes its
	 * ZipOutputStream, which flushes and closes this buffered wrapper. An empty folder writes
	 * nothing and returns an empty array.
	 */
	public static byte[] zipFolder(
			String sourceFolderName, 
			boolean recursive, 
			boolean storePaths)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		OutputStream outputStream = new BufferedOutputStream(byteArrayOutputStream);
		
		zipFolder(
				outputStream,
				sourceFolderName, 
				recursive, 
				storePaths);
		
		// Closing a ByteArrayOutputStream has no effect; toByteArray still returns the collected
		// bytes.
		byteArrayOutputStream.close();
		
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * The zip file is created even when the folder is empty, in which case it stays zero bytes
	 * long.
	 */
	public static void zipFolder(
			String zipFileName,
			String sourceFolderName, 
			boolean recursive, 
			boolean storePaths)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
		{
			FileOutputStream fileOutputStream = new FileOutputStream(new File(zipFileName));
			zipFolder(
					new BufferedOutputStream(fileOutputStream),
				sourceFolderName, 
				recursive,
				storePaths);
			
			fileOutputStream.close();
		}
	
	/**
	 * In recursive mode folders appear in the list and become directory entries. In non-recursive
	 * mode listFiles also returns subfolders, which are added as empty directory entries without
	 * their contents.
	 */
	private static void zipFolder(
		OutputStream destinationOutputStream,
		String sourceFolderName, 
		boolean recursive,
		boolean storePaths)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		File sourceFolder = new File(sourceFolderName);
		File[] sourceFiles;
		if (recursive)
		{			
			sourceFiles = listFilesRecursive(sourceFolder);
		}
		else
		{
			sourceFiles = sourceFolder.listFiles();
		}
	
		String basePathToRemove = null;
		// For example, a source of "/data/src" gives the base "/data/src/" plus the separator, and
		// "/data/src/a/b.txt" is stored as "a/b.txt".
		if (storePaths)
		{
			// The trailing separator is the one canonical paths use, so getRelativePath matches.
			basePathToRemove = sourceFolder.getCanonicalPath() + File.separator; 		
		}
			
		zipFiles(
			destinationOutputStream,
			sourceFiles,
			storePaths,
			basePathToRemove);
	}
	/**
	 * storePaths if false then all files stored in root of zip
	 * 			   if true then relative paths are created based on basePathToRemove and stored
	 * basePathToRemove ignored if storePaths == false
	 */
	public static void zipFiles(OutputStream destinationOutputStream, File[] sourceFiles, boolean storePaths, String basePathToRemove)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		zipFiles(destinationOutputStream, sourceFiles, storePaths, basePathToRemove, null);
	}
	
	/**
	 * Writes a map of files, keyed by file and valued by entry name, as a zip archive
	 * to the given output stream.
	 */
	public static void zipFiles(OutputStream destinationOutputStream, Map<File, String> a_fileToFileNameMap)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{		
		// An empty map returns before a ZipOutputStream exists, so the destination is neither
		// written to nor closed.
		if (a_fileToFileNameMap.size() == 0)
		{
			return;
		}

		ZipOutputStream outStream = new ZipOutputStream(destinationOutputStream);

		// HashMap iteration order decides the entry order, so it need not match the order of the
		// files passed in.
		for (File file: a_fileToFileNameMap.keySet()) {
			String fileName = a_fileToFileNameMap.get(file);
			byte[] fileContents;
			// Each regular file is read fully into memory before its entry is written; anything
			// else is stored as a directory entry with no data.
			if (file.isFile()) {
				fileContents = contentsAsByteArray(file);
			}
			else {
				// Add a slash to the file path. This will inform the
				// zipOutputStreamAddEntry() to insert a directory into
				// the zip file.
				fileName += '/';
				fileContents = null;  // No contents for folders.
			}

			zipOutputStreamAddEntry(outStream, fileName, file.lastModified(), fileContents, null);
		}

		// Writes the zip central directory and also closes destinationOutputStream.
		outStream.close();
	}
	
	/**
	 * Variant that writes an array of files as a zip archive to the given output stream.
	 * Simply transforms the array of files to a map of files first and then calls the
	 * map version of this function.
	 */
	public static void zipFiles(
			OutputStream destinationOutputStream, 
			File[] sourceFiles, 
			boolean storePaths, 
			String basePathToRemove, 
			String prefixPathToAdd)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
		{
		// An empty array returns before anything is written, just as the map variant does for an
		// empty map.
		if (sourceFiles.length == 0)
		{
			return;
		}

		Map<File, String> fileToFileNameMap = buildZipFileToFileNameMap(sourceFiles, storePaths, basePathToRemove, prefixPathToAdd);

		// Write map of files to zip file.
		zipFiles(destinationOutputStream, fileToFileNameMap);
	}

	/**
	 * Chooses each entry name. With a_storePaths off, only the base name is used, so two files
	 * named "a.txt" in different folders map to the same entry name and clash later as a
	 * duplicate. With it on, the name is the canonical path, optionally made relative and
	 * prefixed.
	 */
	private static Map<File, String> buildZipFileToFileNameMap(
			File[] a_files,
			boolean a_storePaths,
			String a_basePathToRemove,
			String a_prefixPathToAdd) throws IOException {
		
		Map<File, String> fileToFileNameMap = new HashMap<File, String>();

		for (int i=0; i<a_files.length; i++)
		{
			File file = a_files[i];
			String fileName;
			if (a_storePaths)
			{
				String path = file.getCanonicalPath();
				if (a_basePathToRemove == null)
				{
					fileName = path;
				}
				else
				{					
					// Throws if a file lies outside the base, so the base must be a canonical-path
					// prefix of every file.
					fileName = getRelativePath(path, a_basePathToRemove);
				}

				// For example, prefix "lib" and relative "x/y.jar" give "lib" + separator +
				// "x/y.jar".
				if (a_prefixPathToAdd != null)
				{
					// The prefix is joined with the platform's separator, as the relative path is.
					fileName = a_prefixPathToAdd + File.separator + fileName;
				}
			}
			else
			{
				fileName = file.getName();
			}
			
			// Put file and its entry name in a map for later use by zipFiles().
			fileToFileNameMap.put(file, fileName);
		}

		return fileToFileNameMap;
	}
	
	/**
	 * Writes one DEFLATED entry. A "duplicate entry" ZipException from the stream is swallowed for
	 * directory entries, and for file entries whose name equals, ignoring case, a member of
	 * ignoreDuplicateNameSet. Any other ZipException is rethrown. The first copy of a name wins.
	 */
	private static void zipOutputStreamAddEntry(ZipOutputStream stream, final String fileName, long time, byte[] fileContents, Set ignoreDuplicateNameSet) throws IOException  {
		ZipEntry entry = new ZipEntry(fileName);
		entry.setMethod(ZipEntry.DEFLATED);

		if (time != USE_CURRENT_TIME) {
			// Don't let the zip entry save the current system time.
			entry.setTime(time);
		}

		try {
			stream.putNextEntry(entry);
			if (fileContents != null) {
				stream.write(fileContents);
			}
		}
		catch (ZipException e) {
			boolean ignoreException = false;
			// Matches on the exception message text, so only that message from ZipOutputStream is
			// treated as a duplicate.
			if (e.getMessage().startsWith("duplicate entry")) {
				// isDirectory is true for names ending in '/', which is why the map variant
				// appends a slash for folders.
				if (entry.isDirectory()) {
					ignoreException = true;
				}
				else {
					Predicate equalsFileNamePredicate = new Predicate() {
						public boolean evaluate(Object object) {
							return fileName.equalsIgnoreCase((String)object);
						}
					};

					ignoreException =
						CollectionUtils.exists(ignoreDuplicateNameSet, equalsFileNamePredicate);
				}
			}

			if (!ignoreException) {
				throw(e);
			}
		}
		stream.closeEntry();
	}
	
	/**
	 * Looks for an entry by base name only, ignoring case and folders. For example, entry
	 * "docs/Readme.TXT" matches "readme.txt".
	 */
	public static boolean zipArchiveContainsFile(String zipFileName, String lookForFileName)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		FileInputStream fileInputStream = new FileInputStream(zipFileName);
		boolean bRet = zipArchiveContainsFile(
				new BufferedInputStream(fileInputStream),
				lookForFileName);
		fileInputStream.close();
		return bRet;
	}
	
	private static boolean zipArchiveContainsFile(
			InputStream sourceInputStream,
			String lookForFileName)
	throws
			java.io.FileNotFoundException,
			java.io.IOException
	{
		ZipInputStream zipInputStream = new ZipInputStream(sourceInputStream);
		ZipEntry zipEntry;
		boolean bRet = false;
		// Stops at the first match, so later entries are never read.
		while ((zipEntry = zipInputStream.getNextEntry()) != null)
		{
			String zipEntryFileName = getNameWithoutPath(zipEntry.getName());
			if (lookForFileName.equalsIgnoreCase(zipEntryFileName))
			{
				//Found the file.
				zipInputStream.closeEntry();
				bRet = true;
				break;
			}
	
			zipInputStream.closeEntry();
		}
	
		zipInputStream.close();
		
		return bRet;
	}
  
	/**
	 * Extracts every entry under folderName, recreating folders and restoring each entry's
	 * timestamp.
	 */
	public static void unzipToFolder(
			byte[] zipFileContents, 
			String folderName)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zipFileContents);
		unzipToFolder(
				new BufferedInputStream(byteArrayInputStream),
				folderName);
		byteArrayInputStream.close();
	}
	
	public static void unzipToFolder(
			String zipFileName, 
			String folderName)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		FileInputStream fileInputStream = new FileInputStream(zipFileName);
		unzipToFolder(
				new BufferedInputStream(fileInputStream),
				folderName);
		fileInputStream.close();
	}

	
	private static void unzipToFolder(
			InputStream sourceInputStream,
			String folderName)
	throws
			java.io.FileNotFoundException,
			java.io.IOException
	{
		ZipInputStream zipInputStream = new ZipInputStream(sourceInputStream);
		// Canonical form with a trailing separator, so the prefix test below cannot accept a
		// sibling such as "/out2" for a target of "/out".
		String folderPath = new File(folderName).getCanonicalPath() + File.separator;
		ZipEntry zipEntry;
		while ((zipEntry = zipInputStream.getNextEntry()) != null)
		{
			// For target "/out", the entry "a/b.txt" resolves to "/out/a/b.txt/" and passes.
			// "../x" resolves to "/x/" and is rejected before anything is written.
			File file = new File(folderName, zipEntry.getName());
			// Refuse entries that would be written outside the target folder.
			if (!(file.getCanonicalPath() + File.separator).startsWith(folderPath))
			{
				throw new IOException("Zip entry is outside the target folder: " + zipEntry.getName());
			}
			if (zipEntry.isDirectory())
			{
				file.mkdirs();
			}
			else
			{
		    	// Reads the rest of the current entry only; the zip stream reports end of data at
		    	// the entry boundary.
		    	byte[] contents = Streams.inputStreamAsByteArray(zipInputStream);
				// Parent folders are created here because an archive may list a file without
				// listing its folder first.
				file.getParentFile().mkdirs();
				file.createNewFile();
				replaceContents(file, contents);
			}

			// Set after writing, since writing the contents would otherwise move the modification
			// time to now.
			file.setLastModified(zipEntry.getTime());
			zipInputStream.closeEntry();
		}

		zipInputStream.close();
	}
	
	/**
	 * Merge multiple zip files.
	 * 
	 * @param newZipFileName the merged file.
	 * @param existingZipFileNames the names of the zip files that are being merged.
	 * @param ignoreDuplicateNameSet names that are okay to ignore in the case of a duplicate entry names.
	 * @throws FileNotFoundException if one of the zip files is not found.
	 * @throws IOException if the new zip file can not be written.
	 */
	public static void mergeZipFiles(String newZipFileName, List existingZipFileNames, Set ignoreDuplicateNameSet)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		mergeZipFiles(newZipFileName, existingZipFileNames, null, null, ignoreDuplicateNameSet);		
	}

	/**
	 * Rebuilds newZipFileName from scratch: entries of each existing archive come first, in list
	 * order, followed by the extra entries. extraFileContents must hold a byte array for each name
	 * in extraFileNames, in the same order. A clashing name that is not ignored stops the merge.
	 */
	public static void mergeZipFiles(
		String newZipFileName, 
		List existingZipFileNames, 
		List extraFileNames, 
		List extraFileContents, 
		Set ignoreDuplicateNameSet)
	throws
		java.io.FileNotFoundException,
		java.io.IOException
	{
		File newZipFile = new File(newZipFileName);
		
		// Deleting an old file means no stale entries survive. Parent folders are created only
		// when the file is new, because an existing file already has them.
		if (newZipFile.exists())
		{
			newZipFile.delete();
		}
		else
		{
			File parentFile = newZipFile.getParentFile();
			if (parentFile != null)
			{
				parentFile.mkdirs();
			}
		}
		
		newZipFile.createNewFile();
		
		FileOutputStream fileOutputStream = new FileOutputStream(newZipFile);
		ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
		
		for (Iterator i = existingZipFileNames.iterator(); i.hasNext();)
		{
			String existingZipFileName = (String)i.next();
			FileInputStream fileInputStream = new FileInputStream(existingZipFileName);
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null)
			{		
				String name = zipEntry.getName();
				// The source timestamp is kept so merged entries keep their original times.
				long time = zipEntry.getTime();
				byte[] contents = null;
				if (!zipEntry.isDirectory())
				{
			    	// Contents are read before closeEntry, which would skip the rest of this
			    	// entry's data.
			    	contents = Streams.inputStreamAsByteArray(zipInputStream);
				}
				zipInputStream.closeEntry();
				
				try {
					zipOutputStreamAddEntry(zipOutputStream, name, time, contents, ignoreDuplicateNameSet);
				}
				catch (ZipException e) {
					// Names the source archive, since the same entry name may be valid in each
					// input on its own.
					String msg = "Cannot merge zip file '" + existingZipFileName + "'.";
					throw new FetchRuntimeException(msg, e);
				}
			}
			
			zipInputStream.close();
			fileInputStream.close();
		}
		
		if (extraFileNames != null)
		{
			Iterator i = extraFileNames.iterator();
			Iterator j = extraFileContents.iterator();
			while (i.hasNext())
			{
				String name = (String)i.next();
				byte[] contents = (byte[])j.next();
				// Extra entries have no source file, so they take the current time.
				zipOutputStreamAddEntry(zipOutputStream, name, USE_CURRENT_TIME, contents, ignoreDuplicateNameSet);
			}
		}
		
		// Closing the zip stream writes the central directory and closes the chain down to
		// fileOutputStream.
		zipOutputStream.close();
		fileOutputStream.close();
	}

	
	public static boolean makeReadOnly(File file)
	{
		return file.setReadOnly();		
	}
	
	/**
	 * Runs the Windows "attrib -r" command only when the file is not writable and waits for it to
	 * end; an interrupt just stops the waiting.
	 */
	public static void makeWriteableWindowsNT(File file)
	throws IOException
	{
		if (!file.canWrite())
		{
			Process p = Runtime.getRuntime().exec(new String[] {"attrib", "-r", file.getCanonicalPath()});
		    try
		    {
		        p.waitFor();  //Wait for the process to finish
		    }
		    catch(InterruptedException e)
		    {
		    }
		}
	}
	
	/**
	 * Renames the file to its name plus the extension, e.g. "log.txt" with "bak" becomes
	 * "log.txt.bak", deleting any archive already at that name. A null or missing file is a no-op,
	 * and the rename result is not checked.
	 */
	public static void archiveFile(File existingFile, String archiveExtension)
	{
		if (existingFile == null || !existingFile.exists())
		{
			return;
		}
		
		File archiveFile = new File(existingFile.getAbsolutePath() + "." + archiveExtension);
		if (archiveFile.exists())
		{
			archiveFile.delete();
		}
		
		existingFile.renameTo(archiveFile);
	}
	
	/**
	 * Runs the folder-copy sample with recursion and forced overwrite.
	 */
	public static void main(String[] args) throws Exception
	{
		Files.main3(args);
	}

	public static void main3(String[] args) throws Exception
	{
		Files.copyFolder(
			"c:/temp/sample.carsnew", 
			"c:/temp/bbb2", 
			true,//recursive,
			true);  //force overwrite.
	}
	
	/**
	 * Sample: writes five sequenced text files, zips their folder with paths, and saves the
	 * archive, creating or replacing it.
	 */
	public static void main2(String[] args) throws Exception
	{
		String parentFolderName = "c:/temp/aaaa/temp";
		String zipFolderName = "c:/temp/aaaa/zip";

		List files = new ArrayList();
		for (int i=0; i < 5; i++)
		{
			File file = 
				Files.createNextSequencedFile(
					parentFolderName, 
					"sample", 
					"", 
					"txt", 
					"Contents " + i);
			
			files.add(file);			
		}
		
		byte[] zipContent = Files.zipFolder(parentFolderName, true, true);
		File zipFolder = new File(zipFolderName);
		File zipFile = new File(zipFolder, "zip.zip");
		zipFolder.mkdirs();
		
		if (zipFile.exists())
		{
			Files.replaceContents(zipFile, zipContent);
		}
		else
		{
		    try 
		    {
		        zipFile.createNewFile();
		    } 
		    catch (IOException e) 
		    {
		        throw new FetchRuntimeException(e);
		    }
		
		    Files.append(zipFile, zipContent);
		}
		
		Thread.sleep(50000);
	}
	
	/**
	 * Sample: merges every other archive in a folder into one jar, allowing the manifest entry to
	 * be duplicated.
	 */
	public static void main1(String[] args) throws Exception
	{
		String newZipFileName = "c:/temp/zip2/newjar.jar";
		String existingFolderName = "c:/temp/zip2";
		
		File existingFolder = new File(existingFolderName);
		List existingZipFiles = new ArrayList();
		File[] files = Files.listFilesOnly(existingFolder);
		for (int i=0; i<files.length; i++)
		{
			File file = files[i];
			if (!file.equals(new File(newZipFileName)))
			{
				existingZipFiles.add(file.getAbsolutePath());
			}
		}
		
		Set allowedDuplicateSet = new HashSet();
		allowedDuplicateSet.add("META-INF/MANIFEST.MF");
		Files.mergeZipFiles(		
		
			newZipFileName,
			existingZipFiles,
			allowedDuplicateSet);
		
	}
	
	/**
	 * Writes the bytes to a temporary file that is deleted when the JVM exits, then opens it. The
	 * extension is used as the file suffix as given, so it needs its leading dot, e.g. ".pdf".
	 */
	public static void askOperatingSystemToViewContents(byte[] fileContents, String extension)
	{
		try
		{
			File tempFile = File.createTempFile("ftch", extension);
		    tempFile.deleteOnExit();
			Files.append(tempFile, fileContents);
			askOperatingSystemToViewContents(tempFile);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	public static void askOperatingSystemToViewContents(File file)
	{
		try
		{
			// File URLs skip the HTML extension rewriting; only the public URL overload applies
			// it.
			askOperatingSystemToViewContents(new URL("file://" + file.getCanonicalPath()), false);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	public static void askOperatingSystemToViewContents(URL url)
	{
		askOperatingSystemToViewContents(url, true);
	}
	
	/**
	 * Opens the URL through the Windows URL handler and waits for the command to return.
	 */
	private static void askOperatingSystemToViewContents(URL url, boolean fixHtmlExtension)
	{
		try
		{
			// exec(String) splits this command on whitespace, so the URL is passed as one argument
			// only while it contains no spaces.
			String cmd = "rundll32 url.dll,FileProtocolHandler " + url.toExternalForm();
			if (fixHtmlExtension)
			{
				if (cmd.endsWith(".htm"))
				{
					//Replace the trailing 'm' with its URL escape.
					cmd = cmd.substring(0, cmd.length()-1) + "%6D";
				}
				else if (cmd.endsWith(".html"))
				{
					//Replace the 'm' before the trailing 'l' with its URL escape.
					cmd = cmd.substring(0, cmd.length()-2) + "%6Dl";
				}
			}
			
			Process process = Runtime.getRuntime().exec(cmd);
			try
			{
				process.waitFor();
			}
			catch (InterruptedException e)
			{
			}
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}
	
	/**
	 * Returns prefix + (highest number found + 1) + suffix + "." + extension, without creating the
	 * file. For prefix "sample", suffix "" and extension "txt", the files sample3.txt and
	 * sample12.txt give sample13.txt, and an empty folder gives sample1.txt.
	 */
	public static synchronized File getNextSequencedFile(
			String folderName,
			String filePrefix,
			String fileSuffix,
			String fileExtension)
	{
		int maxSequence = 0;
		File folder = new File(folderName);
		File[] files = Files.listFilesOnly(folder);
		
		for (int i=0; i<files.length; i++)
		{
			String fileName = files[i].getName();
			// chomp drops the suffix and extension from the end, and substringAfter drops
			// everything up to the prefix, leaving only the number.
			fileName = StringUtils.chomp(fileName, fileSuffix + "." + fileExtension);
			fileName = StringUtils.substringAfter(fileName, filePrefix);
			
			try
			{
				int sequence = Integer.parseInt(fileName);
				if (sequence > maxSequence)
				{
					maxSequence = sequence;
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
				
		File file = new File(folderName, filePrefix + (maxSequence+1) + fileSuffix + "." + fileExtension);
		return file;
	}
	
	/**
	 * Text is encoded with the default charset; null contents create an empty file.
	 */
	public static synchronized File createNextSequencedFile(
			String folderName,
			String filePrefix,
			String fileSuffix,
			String fileExtension,
			String fileContents)
	{
		byte[] bytes = null;
		if (fileContents != null)
		{
			bytes = fileContents.getBytes();
		}
		
		return createNextSequencedFile(folderName, filePrefix, fileSuffix, fileExtension, bytes);
	}
	
	/**
	 * Synchronized with getNextSequencedFile, so callers in the same JVM cannot pick the same
	 * number between choosing it and creating the file. The locks are re-entrant on the same class
	 * monitor.
	 */
	public static synchronized File createNextSequencedFile(
			String folderName,
			String filePrefix,
			String fileSuffix,
			String fileExtension,
			byte[] fileContents)
	{
		File folder = new File(folderName);
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		File file = getNextSequencedFile(folderName, filePrefix, fileSuffix, fileExtension);
            
	    try 
	    {
	        file.createNewFile();
	    } 
	    catch (IOException e) 
	    {
	        throw new FetchRuntimeException(e);
	    }
	
	    if (fileContents != null)
	    {
		    Files.append(file, fileContents);
	    }
	    
		return file;
	}
	
	/**
	 * With deleteFilesFromSubFolders off, only top-level files are deleted. With it on, files in
	 * every subfolder are deleted too, and with deleteFoldersAlso also set, so are the folders.
	 * Returns how many deletes succeeded.
	 */
	public static int deleteFiles(String parentFolderName, final boolean deleteFilesFromSubFolders, final boolean deleteFoldersAlso)
	{
		File parentFolder = new File(parentFolderName);
		java.io.FileFilter recursionTestFilter = 
				new java.io.FileFilter()
				{
					public boolean accept(File f)
					{
						return deleteFilesFromSubFolders;
					}
				};
				
		java.io.FileFilter fileAcceptFilter =
			new java.io.FileFilter()
			{
				public boolean accept(File f)
				{
					if (f.isFile())
					{
						return true;
					}
					else 
					{
						return deleteFilesFromSubFolders && deleteFoldersAlso;
					}
				}
			};
				
		return deleteFilesRecursive(parentFolder, recursionTestFilter, fileAcceptFilter);
	}
	
	public static int deleteFilesRecursive(File aFolder, java.io.FileFilter recursionTestFilter, java.io.FileFilter fileAcceptFilter)
	{
		return deleteFilesRecursive(aFolder, recursionTestFilter, fileAcceptFilter, 0);
	}
	
	/**
	 * Each subfolder is emptied before the accept filter is asked about deleting it, because
	 * File.delete fails on a folder that still has contents. Each recursive call starts at zero
	 * and its count is added here, so no deletion is counted twice.
	 */
	private static int deleteFilesRecursive(File aFolder, java.io.FileFilter recursionTestFilter, java.io.FileFilter fileAcceptFilter, int deletedCount)
	{
		File[] files = aFolder.listFiles();
		for (int i=0; i<files.length; i++)
		{
			File file = files[i];
			
			if (file.isDirectory())
			{
				if (recursionTestFilter == null || recursionTestFilter.accept(file))
				{
					deletedCount += deleteFilesRecursive(file, recursionTestFilter, fileAcceptFilter, 0);
				}
			}
			
			if (fileAcceptFilter == null || fileAcceptFilter.accept(file))
			{
				if (file.delete())
				{
					deletedCount++;
				}
			}
		}
		
		return deletedCount;
	}
	
	/**
	 * True only when the file starts with a UTF-16 mark of either byte order; the stream is closed
	 * even when detection fails.
	 */
	public static boolean byteOrderMarkIsUTF16(File file)
	{	
		boolean ret = false;
		
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			ret = byteOrderMarkIsUTF16(fis);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e1)
			{
				throw new FetchRuntimeException(e1);
			}
			
		}		
	
		return ret;	
	}

	public static boolean byteOrderMarkIsUTF16(InputStream byteStream)
	{	
		boolean ret = false;
		
		int bom = getByteOrderMarkType(byteStream);
		
		switch (bom)
		{
			/*
			 0    UTF-8
			 1    UTF-16BE
			 2    UTF-16LE
			 3    UTF-32BE
			 4    UTF-32LE
			 */		
			case 1:
			case 2:
			{
				ret = true;
				break;
			}
			default:
			{
				ret = false;
			}
		}

		return ret;	
	}
	
	/**
	 * Makes a single read of up to four bytes, so the result may be shorter even when the stream
	 * holds more. An empty stream gives a zero-length array. The bytes read are consumed from the
	 * stream.
	 */
	public static byte[] getByteOrderMark(InputStream byteStream)
	{
		byte[] tempRead = new byte[4];
		byte[] bomBytes = null;
		int len = -1;
		try
		{
			len = byteStream.read(tempRead, 0, 4);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
		if (len < 0)
		{
			len = 0;  // Empty stream.
		}
		if (len == 4)
		{
			bomBytes = tempRead;
		}
		else
		{
			bomBytes = new byte[len];
			System.arraycopy(tempRead, 0, bomBytes, 0, len);
		}
		
		return bomBytes;
	}

	public static int getByteOrderMarkType(File file)
	{
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(file);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
		
		try
		{
			// The finally block still closes the stream when the return value has been computed.
			return getByteOrderMarkType(fis);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (IOException e1)
			{
				throw new FetchRuntimeException(e1);
			}
		}
		
	}
	
	/**
	 * Lets a caller classify bytes it already holds, such as a result of getByteOrderMark.
	 */
	public static int getByteOrderMarkType(byte[] bomBytes)
	{
		return getByteOrderMarkType((new ByteArrayInputStream(bomBytes)));
	}
	
	/**
	 * Tries the four-byte marks first, then the three-byte one, then the two-byte ones, and the
	 * found flag stops a shorter mark from overriding a longer match that starts with the same
	 * bytes. Returns -1 when no mark matches or fewer than two bytes are available.
	 */
	public static int getByteOrderMarkType(InputStream byteStream)
	{		
		boolean found = false;
		int ret = -1;
		
		byte[] bomBytesOrig = getByteOrderMark(byteStream);
		
		if (bomBytesOrig.length == 4)
		{
			byte[] bomBytes4 = new byte[4];
			System.arraycopy(bomBytesOrig, 0, bomBytes4, 0, 4);

			if (Arrays.equals(bomBytes4, Charsets.BOM_VALUE_UTF_32LE))
			{
				found = true;
				ret = 4;
			}

			if (Arrays.equals(bomBytes4, Charsets.BOM_VALUE_UTF_32BE))
			{
				found = true;
				ret = 3;
			}
		}

		if (bomBytesOrig.length >= 3)
		{
			if (!found)
			{
				byte[] bomBytes3 = new byte[3];
				System.arraycopy(bomBytesOrig, 0, bomBytes3, 0, 3);
				
				if (Arrays.equals(bomBytes3, Charsets.BOM_VALUE_UTF_8))
				{
					found = true;
					ret = 0;
				}
			}
		}

		if (bomBytesOrig.length >= 2)
		{
			if (!found)
			{
				byte[] bomBytes2 = new byte[2];
				System.arraycopy(bomBytesOrig, 0, bomBytes2, 0, 2);
				
				if (Arrays.equals(bomBytes2, Charsets.BOM_VALUE_UTF_16LE))
				{
					found = true;
					ret = 2;
				}
	
				if (Arrays.equals(bomBytes2, Charsets.BOM_VALUE_UTF_16BE))
				{
					found = true;
					ret = 1;
				}
			}
		}

		return ret;		
	}
	
	/**
	 * Compares canonical paths as strings, so "/a" against "/a/b" is true, and a file against
	 * itself is true as well.
	 */
	public static boolean isAncestorOfOrSameAs(File file1, File file2)
	{		
		try
		{
			String path1 = file1.getCanonicalPath();
			String path2 = file2.getCanonicalPath();
			return path2.startsWith(path1);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	
	}
}
