package com.eldatra.common.command.remote.rmi;

import java.security.Permission;

/**
 * The security manager of the RemoteCommandProcessorServer. With a security manager installed,
 * RMI may load command classes that clients send; this one grants every permission, so the
 * server can bind, accept calls and run the commands it is sent.
 */
public class RemoteCommandProcessorSecurityManager extends SecurityManager
{
		/**
		 * Neither check throws, so no permission is ever refused, whatever the permission.
		 */
		@Override
		public void checkPermission(
				final Permission a_permission)
		{
		}

		/**
		 * The context is ignored as well; this check passes too.
		 */
		@Override
		public void checkPermission(
				final Permission a_permission,
				final Object a_context)
		{
		}
}
