package com.eldatra.common.util.misc;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipFile;

/**
 * ZipCount is used to count the number of actual files in a bunch
 * of zip files within a directory or directory structure.  It outputs
 * the number of directories, zip files, and the total number of actual
 * files.
 */
public class ZipCount {

	/**
	 * Printed after every argument error.
	 */
	public static String usage = "\n" +
								 "USAGE: java com.eldatra.common.util.misc.ZipCount\n\n" +
								 "OPTIONS: \n" +
								 "\t-s [directory path] (Counts Zip Files In A Single Directory)\n" +
								 "\t-t [top-level directory path] (Counts Zip Files in All Sub Directories)\n" +
	          					 "\t-e (Report Full Errors Information)\n"+
				                 "\t-d (Show Count For All Directories)\n" +
				                 "\t-a (Show Count For All Files)\n";

  /**
   * Verifies that the command line args are valid, counts the files
   * in the zip files and prints the results.
   */
  public static void main(String[] args) {

    // Processes the command line args and sets up the zip file count
    // zip file args.
    String directoryName      = null;
    String topDirectoryName   = null;
    boolean usingSingleDirectory = false;
    boolean usingTopDirectory    = false;
    boolean reportErrors         = false;
    boolean showAllFiles         = false;
    boolean showAllDirectories   = false;
    // Options are matched case-insensitively; -s and -t consume the following argument as a path,
    // so "-t -e" takes "-e" as the directory name.
    for (int i = 0; i < args.length; i++) {
      if ( args[i].equalsIgnoreCase("-t") ) {
        usingTopDirectory = true;
        if (i+1 < args.length) {
          topDirectoryName = args[++i];
        } else {
          System.out.println("\nERROR: Illegal Option: '" + args[i] + "' requires a directory path");
          System.out.println(usage);
          System.exit(-1);
        }
      } else if ( args[i].equalsIgnoreCase("-s") ) {
        usingSingleDirectory = true;
        if (i+1 < args.length) {
          directoryName = args[++i];
        } else {
           System.out.println("\nERROR: Illegal Option: '" + args[i] + "' requires a directory path");
           System.out.println(usage);
           System.exit(-1);
        }
      } else if ( args[i].equalsIgnoreCase("-e") )
        reportErrors = true;
      else if ( args[i].equalsIgnoreCase("-a") )
        showAllFiles = true;
      else if ( args[i].equalsIgnoreCase("-d") )
        showAllDirectories = true;
      else
      {
        System.out.println("\nERROR: Illegal Option: '" + args[i] + "'");
        System.out.println(usage);
        System.exit(-1);
      }
    }

    // Checked only after all arguments are read. Exactly one of -s or -t
    // must be given.
    if ( usingSingleDirectory && usingTopDirectory ) {
      error("ERROR: Can't choose single directory and multiple directory together\n" + usage);
      System.out.println(usage);
      System.exit(-1);
    }
    if ( !usingSingleDirectory && !usingTopDirectory ) {
      error("ERROR: Must choose single directory or multiple directory\n" + usage);
      System.exit(-1);
    }

    // Create a new ArrayList to hold the directory name in the event that
    // just a single directory is to be counted.
    ArrayList directoryList = new ArrayList();
    // Reused later as the directory being counted in each loop pass.
    File inputDirectory = null; // The directory to check

    if (usingTopDirectory) {
      try {
          inputDirectory = new File(topDirectoryName);
          // Only count it if it's a directory.
          if ( inputDirectory.exists() && inputDirectory.isDirectory() ) {

	    		// Create a filter and get all the directories in the top directory
	    		FileFilter filter = new FileFilter() {
              		public boolean accept(File f) {
                		// Only immediate subdirectories are listed; the top directory's own zip
                		// files and deeper levels are not counted.
                		return f.isDirectory();
            		}
          		};
          		// listFiles returns null on an IO error, which would make files.length throw
          		// inside this try and only print the message.
          		File[] files = inputDirectory.listFiles( filter );

                // Return full file path names
          		for( int i = 0; i < files.length; i++) {
            		directoryList.add( files[i].getAbsolutePath() );
          		}
        	} else {
        		error("Directory Does Not Exist: " + topDirectoryName);
        		System.exit(-1);
        	}
      } catch(Exception e) {
        error(e.getMessage());
      }
    } else {
      // Keeps the totals header naming the directory in both modes.
      topDirectoryName = directoryName;
      directoryList.add(topDirectoryName);
    }

    // Iterate through all of the directories, and get a count for each,
    // keep total counts for directories, zip files, and actual files.
    int directoryCount = directoryList.size();
    // Totals are summed across every directory in the list; e.g. two directories with 3 and 2 zips
    // give 5.
    int totalZipFilesInTopDirectoryCount    = 0;
    int totalActualFilesInTopDirectoryCount = 0;

    String intermediateResults = "";
    String results = "";

    // Error state used to keep the program aware that something went wrong.
    boolean globalErrorOccurred = false;

    Iterator directories = directoryList.iterator();
    while( directories.hasNext() ) { // Process each directory

     	// Reset per directory so its line under -d shows only its own count.
     	int totalForDirectoryCount   = 0;     // Local totals for each directory

        boolean localError = false;
        String currentDirectory = (String) directories.next();

        // ---------------------------------------------------------
        // inputDirectory will be the directory passed in through the
        // command line.
        // ---------------------------------------------------------
          try {
          	inputDirectory = new File(currentDirectory);
          	// Make sure that it exists and is a directory.
          	if ( !(inputDirectory.exists() && inputDirectory.isDirectory()) ) {
          		// Any listed directory that has vanished aborts the whole run.
          		error("Directory Does Not Exist: " + currentDirectory);
        		System.exit(-1);
          	}
         } catch(Exception e) {
          error(e.getMessage());
         }

        // ---------------------------------------------------------
        // Create a custom filter to select only zip files.
        // ---------------------------------------------------------
        FileFilter filter = new FileFilter() {
          public boolean accept(File f) {
            // Matching is by name suffix only, case-insensitive, so ".zip" and ".Zip" both pass;
            // the content is checked when opened.
            return f.getAbsolutePath().toUpperCase().endsWith(".ZIP");
          }
        };

        // Get all of the files in the directory matching the filter.
        File[] fileList = inputDirectory.listFiles(filter);

        // ---------------------------------------------------------
        // Iterate through each file and attempt to open it as a zip
        // file.  If successful, get the number of files.
        // ---------------------------------------------------------
        int fileListCount = fileList.length;
        // Counts every name-matched file, including ones that later fail to open, so "Zip Files"
        // can exceed the archives actually read.
        totalZipFilesInTopDirectoryCount += fileListCount;
        if (showAllDirectories) {
        	intermediateResults += "\n" + currentDirectory + " contains " + fileListCount + " zip files\n";
  		}
        for(int i = 0; i < fileListCount; i++) {

            localError = false;
            ZipFile zipFile = null;
            // try to create a new instance of ZipFile.  If not successful
            // then it's likely not a zip file.  Ignore!
            try {
              // Each opened archive is closed once its entries are counted.
              zipFile = new ZipFile(fileList[i]);
            } catch(Exception e) { // It is probably not a zip file!  Ignore!
              // An unreadable file adds nothing to the file totals but flags the final errors
              // line.
              localError = true;
              globalErrorOccurred = true;
              if (reportErrors) {
              	error("\nError on File: " + fileList[i].getName());
              }
            }

            if (!localError) {

              // Count the files in zip file.
              int zipCountFiles = zipFile.size();
              if (showAllFiles) {
              	intermediateResults += "   File " + (i+1) + " (" + zipFile.getName() +
              		          	 	   ") contains " + zipCountFiles + " files\n";
              }
              totalForDirectoryCount += zipCountFiles;
              try { zipFile.close(); } catch(Exception e) { }
        	}
        } // for each file in the directory
        if (showAllDirectories) {
        	intermediateResults += currentDirectory + " contains " + fileListCount + " zip files totaling " + totalForDirectoryCount + " actual files\n";
        }
        totalActualFilesInTopDirectoryCount    += totalForDirectoryCount;
    } // for each directory in the list

    results += intermediateResults;

    // Output the results ---------------------
    results += "\n-----------------------------------------------------------\n";
    results += "Totals:";
    results += "\n-----------------------------------------------------------\n";
    results += topDirectoryName + " contains: \n\n";
    // The directory count is shown only for -t; with -s it would always be 1.
    if (!usingSingleDirectory) {
    	results += "\tDirectories: " + directoryCount +
                   "\n";

    }
     results += "\tZip Files: " + totalZipFilesInTopDirectoryCount +
                "\n" + "\tActual Files: " + totalActualFilesInTopDirectoryCount + "\n";
     if (globalErrorOccurred) {
        results += "\tErrors Occured During Processing";
     }

     // Adds a separator only when -d or -a produced per-item output.
     if (!intermediateResults.equals("")) {
     	System.out.println("\n-----------------------------------------------------------");
     }
    System.out.println(results);
    System.out.println("-----------------------------------------------------------");
  }

  private static void error(String msg) {
   System.out.println(msg);
  }
}
