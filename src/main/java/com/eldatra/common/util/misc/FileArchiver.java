/*
 * Archives and/or deletes files under a source folder, chosen by either a regular-expression match
 * on their paths or their last-modified time. Callers build an instance with newInstance, set the
 * action, source folder, destination pattern and per-phase criteria through setters, then call
 * doAction. doAction lists the candidate files once, writes the archive phase's selection into a
 * zip, and then runs the delete phase on the same candidate list. Action and CriteriaType are
 * fixed named constants that callers can look up by name.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.data.configuration.SystemConfigurator;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.iterators.ArrayIterator;
import org.apache.log4j.Logger;

/**
 * Instances come only from newInstance or main because the constructor is private, and every
 * setting is mutable, so one archiver can be reconfigured between doAction calls.
 */
public class FileArchiver {

    private static Logger s_logger = Logger.getLogger(FileArchiver.class);
    
    //==========================================================================
    //  ACTIONS
    
    public static Action ACTION_ARCHIVE_ONLY = new Action("ArchiveOnly");
    public static Action ACTION_DELETE_ONLY = new Action("DeleteOnly");
    public static Action ACTION_ARCHIVE_AND_DELETE = new Action("ArchiveAndDelete");

    /**
     * The constructor is private, so only the three ACTION_ constants exist. They are compared by
     * identity: Object.equals in shouldArchive, which Action does not override.
     */
    public static class Action {
        private String m_name;
        private Action(String a_name) {
            m_name = a_name;
            }
        public String getName() { return m_name; }
        public String toString() { return getName(); }
        }

    //==========================================================================
    //  CRITERIA TYPES
    
    public static CriteriaType CRITERIA_TYPE_FILE_NAME = new CriteriaType("FileName");
    public static CriteriaType CRITERIA_TYPE_DATE_MODIFIED = new CriteriaType("DateModified");

    /**
     * The constructor is private, so only the two CRITERIA_TYPE_ constants exist.
     * getFilesToArchive and getFilesToDelete select a branch by comparing with ==.
     */
    public static class CriteriaType {
        private String m_name;
        private CriteriaType(String a_name) {
            m_name = a_name;
            }
        public String getName() { return m_name; }
        public String toString() { return getName(); }
        }

    //==========================================================================
    //  MAPPINGS
    
    private static Map s_actionMap = new HashMap();
    private static Map s_criteriaTypeMap;
    
    static {
        // The keys are the exact constant names, so lookups are case-sensitive, and "archiveonly"
        // finds nothing.
        s_actionMap.put(ACTION_ARCHIVE_AND_DELETE.getName(), ACTION_ARCHIVE_AND_DELETE);
        s_actionMap.put(ACTION_ARCHIVE_ONLY.getName(), ACTION_ARCHIVE_ONLY);
        s_actionMap.put(ACTION_DELETE_ONLY.getName(), ACTION_DELETE_ONLY);
        
        s_criteriaTypeMap = new HashMap();
        s_criteriaTypeMap.put(CRITERIA_TYPE_FILE_NAME.getName(), CRITERIA_TYPE_FILE_NAME);
        s_criteriaTypeMap.put(CRITERIA_TYPE_DATE_MODIFIED.getName(), CRITERIA_TYPE_DATE_MODIFIED);
        }
            
    /**
     * Returns null for an unknown name. If that null is passed to setAction, shouldArchive throws
     * a NullPointerException inside doAction.
     */
    public static Action getAction (String a_name) {
        return (Action) s_actionMap.get(a_name);
        }

    /**
     * Returns null for an unknown name. A null criteria type reaches the else branch of the
     * selection methods and raises FetchRuntimeException when doAction runs.
     */
    public static CriteriaType getCriteriaType (String a_name) {
        return (CriteriaType) s_criteriaTypeMap.get(a_name);
        }

    //==========================================================================
    //  MEMBER VARIABLES

    private Action m_action;

    private File m_sourceFolder;
    /**
     * When false, buildRecursionFilter supplies a filter that rejects every folder, so only the
     * top level of the source folder is listed.
     */
    private boolean m_recursive = true;
    /**
     * This is formatted with the time of the run by Dates.toFormattedString to produce the zip's
     * path; main quotes the literal text around the date fields.
     */
    private String m_destinationFilePattern;
    private String m_zipEntryPrefixPath;
    
    private CriteriaType m_archiveCriteriaType;
    /**
     * When null, the name criteria selects every candidate file.
     */
    private String m_archiveIncludesPattern = null;
    private Dates.TimeUnit m_archiveTimeUnit;
    /**
     * Passed together with the time unit and the beginning-of-unit flag to
     * Dates.addTimePeriodToDate to derive the modification cutoff from the run's start time.
     */
    private int m_archiveTimePeriod;
    private boolean m_archiveBeginningOfTimeUnit;

    private CriteriaType m_deleteCriteriaType;
    private String m_deleteIncludesPattern;
    private Dates.TimeUnit m_deleteTimeUnit;
    private int m_deleteTimePeriod;
    private boolean m_deleteBeginningOfTimeUnit;

    public void setAction (Action a_action) { m_action = a_action; }
    public Action getAction () { return m_action; }
	 
    public void setSourceFolder (File a_sourceFolder) { m_sourceFolder = a_sourceFolder; }
    public File getSourceFolder () { return m_sourceFolder; }
    public void setRecursive (boolean a_recursive) { m_recursive = a_recursive; }
    public boolean isRecursive () { return m_recursive; }
    public void setDestinationFilePattern (String a_destinationFilePattern) { m_destinationFilePattern = a_destinationFilePattern; }
    public String getDestinationFilePattern () { return m_destinationFilePattern; }
    public void setZipEntryPrefixPath (String a_zipEntryPrefixPath) { m_zipEntryPrefixPath = a_zipEntryPrefixPath; }
    public String getZipEntryPrefixPath () { return m_zipEntryPrefixPath; }
    
    public void setArchiveCriteriaType (CriteriaType a_archiveCriteriaType) { m_archiveCriteriaType = a_archiveCriteriaType; }
    public CriteriaType getArchiveCriteriaType() { return m_archiveCriteriaType; }
    public void setArchiveIncludesPattern (String a_archiveIncludesPattern) { m_archiveIncludesPattern = a_archiveIncludesPattern; }
    public String getArchiveIncludesPattern() { return m_archiveIncludesPattern; }
    public void setArchiveTimeUnit (Dates.TimeUnit a_archiveTimeUnit) { m_archiveTimeUnit = a_archiveTimeUnit; }
    public Dates.TimeUnit getArchiveTimeUnit() { return m_archiveTimeUnit; }
    public void setArchiveTimePeriod (int a_archiveTimePeriod) { m_archiveTimePeriod = a_archiveTimePeriod; }
    public int getArchiveTimePeriod() { return m_archiveTimePeriod; }
    public void setArchiveBeginningOfTimeUnit (boolean a_archiveBeginningOfTimeUnit) { m_archiveBeginningOfTimeUnit = a_archiveBeginningOfTimeUnit; }
    public boolean isArchiveBeginningOfTimeUnit() { return m_archiveBeginningOfTimeUnit; }
    
    public void setDeleteCriteriaType (CriteriaType a_deleteCriteriaType) { m_deleteCriteriaType = a_deleteCriteriaType; }
    public CriteriaType getDeleteCriteriaType() { return m_deleteCriteriaType; }
    public void setDeleteIncludesPattern (String a_deleteIncludesPattern) { m_deleteIncludesPattern = a_deleteIncludesPattern; }
    public String getDeleteIncludesPattern() { return m_deleteIncludesPattern; }
    public void setDeleteTimeUnit(Dates.TimeUnit a_deleteTimeUnit) { m_deleteTimeUnit = a_deleteTimeUnit; }
    public Dates.TimeUnit getDeleteTimeUnit() { return m_deleteTimeUnit; }
    public void setDeleteTimePeriod (int a_deleteTimePeriod) { m_deleteTimePeriod = a_deleteTimePeriod; }
    public int getDeleteTimePeriod() { return m_deleteTimePeriod; }
    public void setDeleteBeginningOfTimeUnit(boolean a_deleteBeginningOfTimeUnit) { m_deleteBeginningOfTimeUnit = a_deleteBeginningOfTimeUnit; }
    public boolean isDeleteBeginningOfTimeUnit() { return m_deleteBeginningOfTimeUnit; }

    //==========================================================================
    //  MAIN CONSTRUCTOR
    
    public static FileArchiver newInstance() { return new FileArchiver(); }
    /**
     * Defaults: archive only, no zip entry prefix, no delete name pattern. The source folder and
     * destination pattern must still be set before doAction.
     */
    private FileArchiver() {
        m_zipEntryPrefixPath = null;
        m_action = ACTION_ARCHIVE_ONLY;
        m_deleteIncludesPattern = null;
        }

    public void doAction() throws IOException {
        File sourceFolder = getSourceFolder();
        // The listing happens before the zip is written, so a zip created inside the source folder
        // is never a candidate in this run. Both phases select from this same array.
        File[] candidateFiles = getCandidateFiles();
        // One timestamp serves both phases, so their date cutoffs are measured from the same
        // instant.
        Date currentTime = Dates.now();

        if (shouldArchive()) {
            s_logger.info("Archiving files from " + sourceFolder + "...");
            // Selection runs before any output is opened, so an unknown criteria type throws
            // before a file or folder is created.
            File[] filesToArchive = getFilesToArchive(candidateFiles, currentTime);

            // The name comes from a fresh Dates.now call rather than currentTime. Two runs within
            // the pattern's finest date field get the same name.
            String filename = Dates.toFormattedString(Dates.now(), getDestinationFilePattern());
            File file = new File(filename);
            // mkdirs returns false when the folders already exist, so the debug line appears only
            // when they are new. A bare file name has no parent and is written relative to the
            // working directory.
            boolean created = file.getParentFile() != null && file.getParentFile().mkdirs();
            if (created)
                s_logger.debug("Created folder: " + file.getParentFile());
            // FileOutputStream replaces any existing file with this name.
            FileOutputStream fileOutputStream = new FileOutputStream(filename);
            String prefixPathToAdd = getZipEntryPrefixPath();
            
            s_logger.info("Starting archive of " + filesToArchive.length + " files from " + sourceFolder + " to " + filename + ".");
            // Zip entries use the same base path that name matching strips, with the optional
            // prefix added.
            Files.zipFiles(fileOutputStream, filesToArchive, true, getBasePathToRemoveFromZipEntries(), prefixPathToAdd);
            s_logger.info("Finished archive of " + filesToArchive.length + " files from " + sourceFolder + " to " + filename + ".");
            fileOutputStream.close();
            }

        if (shouldDelete()) {
            s_logger.info("Deleting files from " + sourceFolder + "...");
            // The delete criteria are independent of the archive criteria, so in ArchiveAndDelete
            // mode the deleted files need not be the archived ones. An unknown delete type throws
            // only after the zip is already written.
            File[] filesToDelete = getFilesToDelete(candidateFiles, currentTime);

            s_logger.info("Starting delete of " + filesToDelete.length + " files from " + sourceFolder + ".");
            int count = 0;
            for(Iterator i=new ArrayIterator(filesToDelete); i.hasNext();) {
                File fileToDelete = (File) i.next();
                // File.delete reports failure by returning false, and the loop goes on without
                // raising anything.
                boolean deleted = fileToDelete.delete();
                if (deleted) count++;
                }
            // This logs the size of the selection, not the number of files actually removed.
            s_logger.info("Finished delete of " + filesToDelete.length + " files from " + sourceFolder + ".");
            }
        }

    private File[] getCandidateFiles() throws IOException {
        File sourceFolder = getSourceFolder();
        FileFilter recursionFilter = buildRecursionFilter();
        FileFilter fileAcceptFilter = null;
        // A null accept filter leaves every listed file as a candidate. Filtering happens later in
        // the selection methods.
        File[] candidateFiles = Files.listFilesRecursive(sourceFolder, recursionFilter, fileAcceptFilter);
        return candidateFiles;
        }
    
    /**
     * Dispatches on the archive criteria type. The name branch uses the archive includes pattern,
     * and the date branch builds a cutoff from currentTime and the archive time settings.
     */
    private File[] getFilesToArchive(File[] a_candidateFiles, Date a_currentTime) throws IOException {
        File[] files = null;
        CriteriaType criteriaType = getArchiveCriteriaType();
        if (criteriaType == CRITERIA_TYPE_FILE_NAME) {
            String pattern = getArchiveIncludesPattern();
            files = getFilesMatchingIncludesPattern(a_candidateFiles, pattern);
            }
        else if (criteriaType == CRITERIA_TYPE_DATE_MODIFIED) {
            Dates.TimeUnit timeUnit = getArchiveTimeUnit();
            int timePeriod = getArchiveTimePeriod();
            boolean setResultToBegginingOfTimePeriod = isArchiveBeginningOfTimeUnit();
            Date cutoffTime = Dates.addTimePeriodToDate(a_currentTime, timeUnit, timePeriod, setResultToBegginingOfTimePeriod);
            files = getFilesModifiedBefore(a_candidateFiles, cutoffTime);
            }
        else {
            throw new FetchRuntimeException("Unknown criteria type: '" + criteriaType + "'.");
            }
        
        return files;
        }

    /**
     * Same dispatch as getFilesToArchive, but it reads the delete-phase settings.
     */
    private File[] getFilesToDelete(File[] a_candidateFiles, Date a_currentTime) throws IOException {
        File[] files = null;
        CriteriaType criteriaType = getDeleteCriteriaType();
        if (criteriaType == CRITERIA_TYPE_FILE_NAME) {
            String pattern = getDeleteIncludesPattern();
            files = getFilesMatchingIncludesPattern(a_candidateFiles, pattern);
            }
        else if (criteriaType == CRITERIA_TYPE_DATE_MODIFIED) {
            Dates.TimeUnit timeUnit = getDeleteTimeUnit();
            int timePeriod = getDeleteTimePeriod();
            boolean setResultToBegginingOfTimePeriod = isDeleteBeginningOfTimeUnit();
            Date cutoffTime = Dates.addTimePeriodToDate(a_currentTime, timeUnit, timePeriod, setResultToBegginingOfTimePeriod);
            files = getFilesModifiedBefore(a_candidateFiles, cutoffTime);
            }
        else {
            throw new FetchRuntimeException("Unknown criteria type: '" + criteriaType + "'.");
            }

        return files;
        }
    
    private File[] getFilesMatchingIncludesPattern(File[] a_candidateFiles, String a_includesPattern) throws IOException {
        File[] files;
        // A null pattern returns the candidate array itself rather than a filtered copy.
        if (a_includesPattern == null) {
            files = a_candidateFiles;
            }
        else {
            String basePathToRemove = getBasePathToRemoveFromZipEntries();
            List fileList = new ArrayList();
            int count = 0;
            for(Iterator i=new ArrayIterator(a_candidateFiles); i.hasNext(); ) {
                File candidateFile = (File) i.next();
                // Paths are canonicalised before the source folder's canonical path is removed, so
                // the pattern is tested against the path below the source folder whatever form the
                // source folder was given in.
                String relativePath = Files.getRelativePath(candidateFile.getCanonicalPath(), basePathToRemove);
                boolean shouldInclude = RegExps.contains(relativePath, a_includesPattern);
                if (shouldInclude) {
                    fileList.add(candidateFile);
                    }
                }
            files = new File[fileList.size()];
            files = (File[]) fileList.toArray(files);
            }
        return files;
        }
    
    private File[] getFilesModifiedBefore(File[] a_candidateFiles, Date a_cutoffTime) {
        File[] files;
        // A null cutoff keeps every candidate.
        if (a_cutoffTime == null) {
            files = a_candidateFiles;
            }
        else {
            List fileList = new ArrayList();
            int count = 0;
            long cutoffTimeAsLong = a_cutoffTime.getTime();

            for(Iterator i=new ArrayIterator(a_candidateFiles); i.hasNext(); ) {
                File candidateFile = (File) i.next();
                long lastModified = candidateFile.lastModified();
                // The comparison is strict, so with a cutoff of 1000 ms a file last modified at
                // 1000 ms is kept out. File.lastModified returns 0 for a missing file, which
                // counts as older than any positive cutoff.
                boolean shouldInclude = lastModified < cutoffTimeAsLong;
                if (shouldInclude) {
                    fileList.add(candidateFile);
                    }
                }
            files = new File[fileList.size()];
            files = (File[]) fileList.toArray(files);
            }
        return files;
        }

    /**
     * Returns null in recursive mode, which the listing treats as no restriction on descending.
     */
    private FileFilter buildRecursionFilter() {
        FileFilter recursionFilter = null;
        
        // a filter that accepts nothing keeps the listing from descending into subfolders
        if (!isRecursive()) {
            recursionFilter = new FileFilter() {
                public boolean accept(File a_file) {
                    return false;
                    }
                };
            }
        
        return recursionFilter;
        }
    
    private FileFilter buildFileAcceptFilter(String a_includesPattern) throws IOException {
        getSourceFolder();
        final String includesPattern = a_includesPattern;
        final String basePathToRemove = getBasePathToRemoveFromZipEntries();

        FileFilter fileAcceptFilter = null;
        if (a_includesPattern == null) {
            fileAcceptFilter = null;
            }
        else {
            fileAcceptFilter = new FileFilter() {
                public boolean accept(File file) {
                    try {
                        String canonicalPath = file.getCanonicalPath();
                        String basePath = basePathToRemove;
                        String relativePath = Files.getRelativePath(canonicalPath, basePath);
                        return RegExps.contains(relativePath, includesPattern);
                        }
                    catch (IOException e) {
                        throw new FetchRuntimeException(e);
                        }
                    }
                };
            }
        return fileAcceptFilter;
        }
    
    private String getBasePathToRemoveFromZipEntries() throws IOException {
        // Appends the separator canonical paths use, so the relative paths come out right.
        return getSourceFolder().getCanonicalPath() + File.separator;
        }
    
    /**
     * m_action must be non-null, because a null action makes equals throw here.
     */
    public boolean shouldArchive() {
        return m_action.equals(ACTION_ARCHIVE_ONLY) || m_action.equals(ACTION_ARCHIVE_AND_DELETE);
        }
    
    public boolean shouldDelete() {
        return m_action.equals(ACTION_DELETE_ONLY) || m_action.equals(ACTION_ARCHIVE_AND_DELETE);
        }
    
	/**
	 * A sample run: it configures the system, archives files whose relative path matches the given
	 * text, then deletes candidates modified before a day-based cutoff with a period of 0.
	 */
	public static void main(String[] args) throws Throwable {
		new SystemConfigurator().configure();
        
        FileArchiver archiver = new FileArchiver();

        archiver.setAction(ACTION_ARCHIVE_AND_DELETE);

        archiver.setSourceFolder(new File("C:/public/SampleClient/logs"));
        archiver.setRecursive(true);
        archiver.setDestinationFilePattern("'c:/temp/aaaa/logs/sample-'yyyy-MM-dd-HH-mm-ss'.zip'");
        archiver.setZipEntryPrefixPath("logs");
        
        archiver.setArchiveCriteriaType(CRITERIA_TYPE_FILE_NAME);
        archiver.setArchiveIncludesPattern("2005-04-06-07");
        
        archiver.setDeleteCriteriaType(CRITERIA_TYPE_DATE_MODIFIED);
        archiver.setDeleteTimeUnit(Dates.TIMEUNIT_DAY_OF_MONTH);
        // A period of 0 with beginning-of-unit set makes the cutoff depend only on how Dates
        // rounds the current time to the day unit.
        archiver.setDeleteTimePeriod(0);
        archiver.setDeleteBeginningOfTimeUnit(true);
        
        archiver.doAction();
		}
    }
