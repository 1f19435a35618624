/*
 * Models one node of a virtual path tree (a root folder, a sub-folder or a file), holding its
 * path, its last-segment name, a parent link and a child list that stays null until a caller sets
 * it. The constructor normalizes separators, derives the name, enforces that a root is a
 * single-segment folder and a non-root path has a separator, and checks the first segment with
 * MountPoint.validateName. The lookup methods compare case-insensitively and only walk child lists
 * already set, so nothing below a folder with a null list can be found.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class FileInfo
{

    public static final String SEPARATOR = Key.SEPARATOR;
    public static final char SEPARATOR_CHAR = '/';

    private String m_path;
    private String m_name;
    private boolean m_root;
    private boolean m_folder;
    private FileInfo m_parent;
    /**
     * Null means not yet listed; childrenListIsBuilt treats a null list as unbuilt only for
     * folders, while a file always counts as built.
     */
    private List m_children;

    /**
    * Same as normalizeSeparators().
    */
    public static String convertSeparators(String text)
    {
        return normalizeSeparators(text);
    }

    public static String normalizeSeparators(String text)
    {
        return Key.normalizeSeparators(text);
    }

    /**
    * Normalizes the passed virtual path by normalizing its separators,
    * trimming trailing separators and converting it to lower case.
    */
    public static String normalizePath(String path)
    {
        // Trailing slashes are stripped after separator normalization, and then the path is
        // lower-cased, e.g. "$A/Docs//" becomes "$a/docs".
        path = normalizeSeparators(path);
        while (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        path = path.toLowerCase();
        return path;
    }

    public FileInfo(String path, boolean folder, boolean root)
    {
        this(path, folder, root, null);
    }

    public FileInfo(String path, boolean folder, boolean root, FileInfo parent)
    {
        this(path, folder, root, parent, null);
    }

    public FileInfo(String path, boolean folder, boolean root, FileInfo parent, List childrenFileInfo)
    {
        path = normalizeSeparators(path);
        String name = StringUtils.substringAfterLast(path, SEPARATOR);
        // The name is empty either when the path has no separator or when it ends in one, so the
        // switch below tells these cases apart by length and final character.
        if (name.equals(""))
        {
            // path did not have path separator '/' in it  OR the path was an absolute path with one or more trailing separators
            switch (path.length())
            {
            case 0:
                throw new FetchRuntimeException("Cannot build FileInfo from empty path.");
            // A single character that is not the separator becomes its own name, e.g. "x" gets
            // name "x", and the root checks further down then apply.
            case 1:
                if (path.equals(SEPARATOR))
                {
                    throw new FetchRuntimeException("Cannot build FileInfo from empty path.");
                }
                name = path;
                break;
            // For "$a/docs/" the trailing separators are stripped to "$a/docs" and the name
            // becomes "docs"; for "$a//" stripping leaves "$a", which has no separator, so the
            // name falls back to the whole path.
            default:
                // see if the path is an absolute path which ends in a trailing separator '/'
                if (path.charAt(path.length() - 1) == SEPARATOR_CHAR)
                {
                    // is absolute path which ends in one or more trailing separators
                    // so trim trailing separators
                    path = StringUtils.stripEnd(path, SEPARATOR);
                    name = StringUtils.substringAfterLast(path, SEPARATOR);
                    if (name.equals(""))
                    {
                        name = path;
                    }
                }
                else
                {
                    // There is no separator at all, as in "$a", so the name is the whole path,
                    // which is what marks a root below.
                    name = path;
                }
                break;
            }
        }

        // A root needs its name to equal its path, and a non-root must not; e.g. "$a/docs/x" gets
        // root name "$a" from the text before the first separator.
        String rootName = null;
        if (root)
        {
            if (!folder)
            {
                throw new FetchRuntimeException("Cannot build root FileInfo from file. Path must be a folder: '" + path + "'.");
            }
            else if (!name.equals(path))
            {
                throw new FetchRuntimeException("Cannot build root FileInfo from path with separator characters: '" + path + "'.");
            }
            rootName = name;
        }
        else
        {
            if (name.equals(path))
            {
                throw new FetchRuntimeException("Cannot build non-root FileInfo from path without separator characters: '" + path + "'.");
            }
            // the root name must be the portion of the path before the first separator
            rootName = StringUtils.substringBefore(path, SEPARATOR);
        }

        // Whatever the root segment is, it is checked the same way, and a rejected name is
        // reported again with the full path in the message.
        try
        {
            MountPoint.validateName(rootName);
        }
        catch (InvalidMountPointNameException e)
        {
            throw new FetchRuntimeException("Cannot build FileInfo from path with root having invalid MountPoint name: '" + path + "'.");
        }

        // Fields are assigned only after every check passes, so a rejected path throws before any
        // state is set.
        m_path = path;
        m_name = name;
        m_folder = folder;
        m_root = root;
        m_parent = parent;
        m_children = childrenFileInfo;
    }

    public String getPath()
    {
        return m_path;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean isFolder()
    {
        return m_folder;
    }

    public boolean isRoot()
    {
        return m_root;
    }

    public FileInfo getParent()
    {
        return m_parent;
    }

    public void setParent(FileInfo parent)
    {
        m_parent = parent;
    }

    public List getChildren()
    {
        return m_children;
    }

    public void setChildren(List children)
    {
        m_children = children;
    }

    /**
     * Roots have no parent path; otherwise the text before the last separator is returned, e.g.
     * "$a/docs/x" gives "$a/docs".
     */
    public String getParentPath()
    {
        String parentPath = null;
        if (!isRoot())
        {
            parentPath = StringUtils.substringBeforeLast(getPath(), SEPARATOR);
        }

        return parentPath;
    }

    /**
     * For a direct child of a root, e.g. "$a/x", the parent path "$a" has no separator, so the
     * whole parent path is used as the name.
     */
    public String getParentName()
    {
        String parentName = null;
        if (!isRoot())
        {
            String parentPath = getParentPath();
            parentName = StringUtils.substringAfterLast(parentPath, SEPARATOR);
            if (parentName.equals(""))
            {
                parentName = parentPath;
            }
        }

        return parentName;
    }

    public boolean childrenListIsBuilt()
    {
        return !isFolder() || getChildren() != null;
    }

    /**
     * Matching ignores case and the first match wins; null is returned when the list is unbuilt or
     * no child has that name.
     */
    public FileInfo getChildNamed(String name)
    {
        FileInfo childFileInfo = null;
        List children = getChildren();
        if (children != null)
        {
            Iterator iter = children.iterator();
            while (iter.hasNext() && childFileInfo == null)
            {
                FileInfo possibleChildFileInfo = (FileInfo)iter.next();
                if (possibleChildFileInfo.getName().equalsIgnoreCase(name))
                {
                    childFileInfo = possibleChildFileInfo;
                }
            }
        }
        return childFileInfo;
    }

    public boolean hasChildNamed(String name)
    {
        return getChildNamed(name) != null;
    }

    public boolean hasChildFolderNamed(String name)
    {
        FileInfo childFileInfo = getChildNamed(name);
        return childFileInfo != null && childFileInfo.isFolder();
    }

    public boolean hasChildFileNamed(String name)
    {
        FileInfo childFileInfo = getChildNamed(name);
        return childFileInfo != null && !childFileInfo.isFolder();
    }

    /**
     * Descends one level per pass: from "$a", looking for "$a/docs/x" first selects "$a/docs" and
     * then "$a/docs/x". The walk ends with null at a folder whose list is unbuilt, at a file, or
     * when no child covers the path, and the starting node itself is never returned.
     */
    public FileInfo getDescendentFileInfo(String path)
    {
        FileInfo descendentFileInfo = null;
        FileInfo current = this;
        boolean finished = false;
        while (!finished)
        {
            if (!current.childrenListIsBuilt())
            {
                // can not be found because no children have been built as of yet
                finished = true;
            }
            else
            {
                current = current.getChildFileInfoThatIsAncestorOfPath(path);
                if (current == null)
                {
                    // can not be found because have children lists have ended. and we haven't found a hit
                    finished = true;
                }
                else if (current.getPath().equalsIgnoreCase(path))
                {
                    finished = true;
                    descendentFileInfo = current;
                }
            }
        }
        return descendentFileInfo;
    }

    public FileInfo getChildFileInfoThatIsAncestorOfPath(String decendentPath)
    {
        FileInfo childFileInfo = null;
        List children = getChildren();
        if (children != null)
        {
            Iterator iter = children.iterator();
            while (childFileInfo == null && iter.hasNext())
            {
                FileInfo possibleMatch = (FileInfo)iter.next();
                String childPath = possibleMatch.getPath();
                boolean isMatch = decendentPath.equalsIgnoreCase(childPath);
                if (!isMatch)
                {
                    // The separator is appended before the prefix test so that child "$a/doc" does
                    // not claim the descendant path "$a/docs/x".
                    isMatch = decendentPath.regionMatches(true, 0, childPath + SEPARATOR, 0, (childPath + SEPARATOR).length());
                }

                if (isMatch)
                {
                    childFileInfo = possibleMatch;
                }
            }
        }
        return childFileInfo;
    }

  @Override
  public String toString()
  {
    // An unbuilt list is reported as zero children, so the output does not tell an empty folder
    // apart from one that has not been listed.
    int childCount = 0;
    if (m_children != null)
    {
      childCount = m_children.size();
    }
    return new ToStringBuilder(this)
      .append("path", m_path)
      .append("name", m_name)
      .append("folder", m_folder)
      .append("root", m_root)
      .append("childCount", childCount)
      .toString();
  }



}
