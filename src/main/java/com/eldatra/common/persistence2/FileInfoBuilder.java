package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.error.FetchRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds FileInfo trees from the real file system on demand and caches them by virtual path.
 */
class FileInfoBuilder
{

    /**
     * Passed as childLevels to build every level below a path.
     */
    public static final int ALL_LEVELS = -1;

    private static Logger s_logger = Logger.getLogger(FileInfoBuilder.class);

    private FileSystemPersistenceManager m_fileSystemPersistenceManager;
    /**
     * Keys are the normalized (lower-case) virtual paths; getFileInfo and the removal normalize
     * the path they are given before the lookup.
     */
    private Map m_virtualPathToFileInfoMap;

    public FileInfoBuilder(FileSystemPersistenceManager fileSystemPersistenceManager)
    {
        m_fileSystemPersistenceManager = fileSystemPersistenceManager;
        m_virtualPathToFileInfoMap = new HashMap();
    }

    public FileSystemPersistenceManager getFileSystemPersistenceManager()
    {
        return m_fileSystemPersistenceManager;
    }

    /**
    * Clears the internal map of virtual file paths to FileInfo objects.
    * <p>
    * Note: Clears the FileInfo cache for supplied virtual file path AND all of its
    * children.
    * @param virtualFilePath if null, the entire cache is cleared.
    */
    public synchronized void clearFileInfoMap(String virtualFilePath)
    {
        if (virtualFilePath == null)
        {
            m_virtualPathToFileInfoMap.clear();
        }
        else
        {
            // Removing a node also clears its parent's child list so the next access re-reads the
            // folder listing.
            // Cached paths are normalized (lower case), as the children are cached.
            FileInfo fileInfo = removeFileInfoFromCacheAndParent(FileInfo.normalizePath(virtualFilePath));
            if (fileInfo != null)
            {
                List children = fileInfo.getChildren();
                if (children != null)
                {
                    Iterator iter = children.iterator();
                    while (iter.hasNext())
                    {
                        FileInfo childFileInfo = (FileInfo)iter.next();
                        // Each child is cleared recursively, so the whole cached subtree under the
                        // path is dropped.
                        clearFileInfoMap(childFileInfo.getPath());
                    }
                }
                else
                {
                    // The child list was dropped earlier, so the cached subtree is found by path.
                    String prefix = fileInfo.getPath() + FileInfo.SEPARATOR;
                    Iterator keys = m_virtualPathToFileInfoMap.keySet().iterator();
                    while (keys.hasNext())
                    {
                        if (((String)keys.next()).startsWith(prefix))
                        {
                            keys.remove();
                        }
                    }
                }
            }
        }
    }

    /**
    * Removes file info from cache.
    * Also notifies the file info's parent that its children are dirty
    * and in need of rebuilding.
    */
    private synchronized FileInfo removeFileInfoFromCacheAndParent(String virtualFilePath)
    {
        FileInfo fileInfo = (FileInfo)m_virtualPathToFileInfoMap.remove(virtualFilePath);
        if (fileInfo != null)
        {
            FileInfo parent = fileInfo.getParent();
            if (parent != null)
            {
                // A null child list marks the parent folder as unbuilt.
                parent.setChildren(null);
            }
        }
        return fileInfo;
    }

    private synchronized FileInfo buildFileInfo(String virtualFilePath, boolean isFolder, boolean isRoot, FileInfo parentFileInfo)
    {
        FileInfo newFileInfo = new FileInfo(virtualFilePath, isFolder, isRoot, parentFileInfo);

        m_virtualPathToFileInfoMap.put(virtualFilePath, newFileInfo);

        return newFileInfo;
    }

    private synchronized FileInfo getFileInfoFromCache(String virtualFilePath)
    {
        return (FileInfo)m_virtualPathToFileInfoMap.get(virtualFilePath);
    }

    public FileInfo getFileInfo(Key absoluteKey)
    {
        if (!absoluteKey.isLoadable())
        {
            throw new FetchRuntimeException("Can not get file info for non-loadable Key: '" + absoluteKey + "'.");
        }
        String virtualFilePath = absoluteKey.toPathLikeString();
        // Keys build two levels below the path, so a key's file and its immediate contents are
        // ready.
        FileInfo fileInfo = getFileInfo(virtualFilePath, 2);
        return fileInfo;
    }

    public FileInfo getFileInfo(String virtualFilePath)
    {
        return getFileInfo(virtualFilePath, 0);
    }

    /**
     * Builds the file info for supplied file path and for sub folder levels.
     * @param childLevels Number of levels under file path's level to build.  Use ALL_LEVELS (-1) for all levels and 0 for none.
     */
    public FileInfo getFileInfo(String virtualFilePath, int childLevels)
    {
        // Looked up in the normalized (lower case) form that children are cached under.
        virtualFilePath = FileInfo.normalizePath(virtualFilePath);
        FileInfo fileInfo = getFileInfoFromCache(virtualFilePath);
        if (fileInfo == null)
        {
            String parentVirtualFilePath = getParentFilePath(virtualFilePath);
            // With no separator the path is a root; it is built straight from disk, and a missing
            // real folder yields null.
            if (parentVirtualFilePath == null)
            {
                // is input virtual file path is a root
                boolean isRoot = true;
                FileInfo parentFileInfo = null; // no parent
                String realFilePath = getFileSystemPersistenceManager().getVirtualPathAsRealFilePath(virtualFilePath);
                File file = new File(realFilePath);
                if (file.exists())
                {
                    boolean isFolder = file.isDirectory();
                    if (!isFolder)
                    {
                        String msg = "Cannot build root FileInfo from virtual path because the associated file is a file, not a folder.  Virtual path='";
                        msg += virtualFilePath + "'.";
                        msg += " Real path='" + realFilePath + "'.";
                        throw new FetchRuntimeException(msg);
                    }
                    fileInfo = buildFileInfo(virtualFilePath, isFolder, isRoot, parentFileInfo);
                }
            }
            else
            {
                // not a root virtual path so ensure its parent is constructed
                FileInfo parentFileInfo = getFileInfo(parentVirtualFilePath, 1);

                // see if virtual file path file info now exists
                if (parentFileInfo != null)
                {
                    fileInfo = getFileInfoFromCache(virtualFilePath);
                    if (fileInfo == null)
                    {
                        // last attempt to ensure children are up to date and the cache is clean
                        removeFileInfoFromCacheAndParent(parentVirtualFilePath); // remove parent FileInfo
                        parentFileInfo = getFileInfo(parentVirtualFilePath, 1); // re-call getFileInfo to get new parent in to cache
                        if (parentFileInfo != null)
                        {
                            // try again for file
                            fileInfo = getFileInfoFromCache(virtualFilePath);
                        }
                    }
                    // else it was constructed and cached when building children of parent
                }
                // else parent listing not built so we're not either
            }
        }

        if (fileInfo != null)
        {
            // make sure the children are built
            buildChildrenList(fileInfo, childLevels);
        }

        return fileInfo;
    }

    /**
    * Returns the portion of the input virtual file path before its last separator.
    * @param virtualFilePath the path whose parent path will be returned.
    * @return the parent virtual file path, or null if the path contains no separator.
    */
    private String getParentFilePath(String virtualFilePath)
    {
        String parentFilePath = StringUtils.substringBeforeLast(virtualFilePath, FileInfo.SEPARATOR);
        // substringBeforeLast returns the input unchanged when there is no separator, which marks
        // a root.
        if (parentFilePath.equals(virtualFilePath))
        {
            parentFilePath = null;
        }
        return parentFilePath;
    }

    private void buildChildrenList(FileInfo fileInfo, int childLevels)
    {
        // Each level decrements the count; ALL_LEVELS is never decremented, so it recurses to the
        // bottom of the tree.
        if ((childLevels == ALL_LEVELS) || childLevels > 0)
        {
            if (fileInfo.isFolder())
            {
                buildChildrenList(fileInfo);
                // build grand children of folder's children
                if (childLevels != ALL_LEVELS)
                {
                    childLevels--;
                }
                if ((childLevels == ALL_LEVELS) || childLevels > 0)
                {
                    List children = fileInfo.getChildren();
                    Iterator iter = children.iterator();
                    while (iter.hasNext())
                    {
                        FileInfo childFileInfo = (FileInfo)iter.next();
                        buildChildrenList(childFileInfo, childLevels);
                    }
                }
            }
        }
    }

    private void buildChildrenList(FileInfo fileInfo)
    {
        if (!fileInfo.childrenListIsBuilt()) // a folder may not have had its children constructed yet
        {
            String virtualFilePath = fileInfo.getPath();
            String realFilePath = getFileSystemPersistenceManager().getVirtualPathAsRealFilePath(virtualFilePath);
            File file = new File(realFilePath);
            // listFiles returns null when the path is not a readable directory; that is stored as
            // an empty list so the folder counts as built.
            File[] childFiles = file.listFiles();

            List children;
            if (childFiles == null)
            {
                children = new ArrayList(0);
            }
            else
            {
                children = new ArrayList(childFiles.length);
                for (int i = 0 ; i < childFiles.length ; i++)
                {
                    File childFile = childFiles[i];
                    // Child names are lower-cased so cached paths match the lower-cased form used
                    // for lookups.
                    String childVirtualPath = virtualFilePath + FileInfo.SEPARATOR + childFile.getName().toLowerCase();
                    FileInfo childFileInfo = getFileInfoFromCache(childVirtualPath);
                    if (childFileInfo == null)
                    {
                        boolean isFolder = childFile.isDirectory();
                        boolean isRoot = false;
                        childFileInfo = buildFileInfo(childVirtualPath, isFolder, isRoot, fileInfo);
                    }
                    else
                    {
                        // already built so make sure parent set properly
                        childFileInfo.setParent(fileInfo);
                    }
                    children.add(childFileInfo);
                }
            }
            fileInfo.setChildren(children);
        }
    }
}
