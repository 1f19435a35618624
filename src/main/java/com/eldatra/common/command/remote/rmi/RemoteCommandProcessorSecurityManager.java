package com.eldatra.common.command.remote.rmi;

import java.net.URLClassLoader;
import java.security.Permission;

/**
 * The security manager of the RemoteCommandProcessorServer. With a security manager installed,
 * RMI may load command classes that clients send; the server's own code is granted every
 * permission, so the server can bind, accept calls and run the commands on its class path, while
 * a call that passes through a class RMI loaded from a client's codebase is held to the policy.
 */
public class RemoteCommandProcessorSecurityManager extends SecurityManager
{
		@Override
		public void checkPermission(
				final Permission a_permission)
		{
				if (isClientCodeOnStack()) {
						super.checkPermission(a_permission);
				}
		}

		@Override
		public void checkPermission(
				final Permission a_permission,
				final Object a_context)
		{
				if (isClientCodeOnStack()) {
						super.checkPermission(a_permission, a_context);
				}
		}

		/**
		 * RMI defines a client's classes in a URLClassLoader that reads the client's codebase; the
		 * server's class path is read by the application class loader, and RMI's own stubs come from
		 * a loader with no codebase.
		 */
		private boolean isClientCodeOnStack()
		{
				final Class[] stack = getClassContext();
				for (int i = 0; i < stack.length; i++) {
						final ClassLoader loader = stack[i].getClassLoader();
						if ((loader instanceof URLClassLoader) && (((URLClassLoader)loader).getURLs().length > 0)) {
								return true;
						}
				}
				return false;
		}
}
