/*
 * Pairs a mount point name, which must start with "$", with a path that FileInfo.normalizePath
 * rewrites before it is stored; instances come only from getInstance, and nothing sets the fields
 * afterwards.
 */
package com.eldatra.common.persistence2;

/**
 * @daogen:dao-file
 */
public class MountPoint
{
  private String m_name;
  private String m_path;

  public static void validateName(String name) throws InvalidMountPointNameException
  {
    // A null name throws NullPointerException here, not the name exception.
    if (!name.startsWith("$"))
    {
      throw new InvalidMountPointNameException(name);
    }
  }

  /**
   * @daogen:dao-method
   */
  public static MountPoint getInstance(String name, String path)
  {
    return new MountPoint(name, path);
  }

  /**
   * @daogen:dao-method
   */
  private MountPoint(String name, String path)
  {
    // InvalidMountPointNameException must be unchecked, since this constructor calls validateName
    // without declaring it.
    validateName(name);
    path = FileInfo.normalizePath(path);
    m_name = name;
    m_path = path;
  }

  public String getName()
  {
    return m_name;
  }

  public String getPath()
  {
    return m_path;
  }

  public String toString()
  {
    return getName() + " --> " + getPath();
  }
}
