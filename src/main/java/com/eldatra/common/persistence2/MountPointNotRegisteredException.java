/*
 * Thrown when a mount point name has no registration; for "$data" the message reads MountPoint not
 * registered: '$data'.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.error.FetchRuntimeException;

public class MountPointNotRegisteredException extends FetchRuntimeException
{
  public MountPointNotRegisteredException(String mountPointName)
  {
    super("MountPoint not registered: '" + mountPointName + "'");
  }
}
