/*
 * Carries a mount point name in its message, and is caught as a runtime error by the persistence
 * code.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.error.FetchRuntimeException;

public class InvalidMountPointNameException extends FetchRuntimeException
{

    public InvalidMountPointNameException(String mountPointName)
    {
        super("MountPoint name does not start with a $: '" + mountPointName + "'");
    }

}
