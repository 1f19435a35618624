/*
 * Indexes mount points by name in a HashMap, so adding one whose name is already present replaces
 * the earlier entry.
 */
package com.eldatra.common.persistence2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MountPointRegistry
{
  private Map m_nameToMountPointMap = new HashMap();

  public Collection getMountPoints()
  {
    // Returns a snapshot copy in unspecified order; changes to it do not reach the registry.
    return new ArrayList(m_nameToMountPointMap.values());  
  }
  
  public MountPoint getMountPoint(String name)
  {
    // Returns null when no mount point has that name.
    return (MountPoint)m_nameToMountPointMap.get(name);
  }
  
  public void addMountPoint(MountPoint mountPoint)
  {
    m_nameToMountPointMap.put(mountPoint.getName(), mountPoint);
  }
  
  public MountPoint removeMountPoint(String name)
  {
    return (MountPoint)m_nameToMountPointMap.remove(name);
  }
  
  public boolean hasMountPoint(String name)
  {
    return m_nameToMountPointMap.containsKey(name);
  }
}
