package com.eldatra.common.command.remote.rmi;

import com.eldatra.common.command.api.ICommand;
import com.eldatra.common.command.local.LocalCommandProcessor;
import com.eldatra.common.error.FetchRuntimeException;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A RemoteCommandProcessorServer (RCPS) executes commands locally by means of
 * an internal local command processor, and returns them as results.
 * 
 */
public class RemoteCommandProcessorServer extends UnicastRemoteObject implements IRemoteCommandProcessorServer
{

		// //////////////////////////////////////////////////////////////////////////
		// Constants
		// //////////////////////////////////////////////////////////////////////////

		private static final long							serialVersionUID	= 000000000L;
		/**
		 * Prefix of every bound name. For example, host "box1" and server "alpha" give
		 * "//box1/rcps-alpha".
		 */
		public static final String						SERVER_BASENAME		= "rcps";

		// //////////////////////////////////////////////////////////////////////////
		// Instance Variables
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Server name for this RCPS instance; used to bind RMI services.
		 */
		private String												m_serverName;

		/**
		 * Local command processor used for executing commands.
		 */
		private LocalCommandProcessor					m_lcp;


		// //////////////////////////////////////////////////////////////////////////
		// Constructor(s)
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Constructor. The RCPS server runs on the local host.
		 * 
		 * @param a_serverName
		 *              Instance name for this RCPS instance; must be unique on
		 *              this host
		 */
		public RemoteCommandProcessorServer(
				final String a_serverName) throws RemoteException
		{
				// The UnicastRemoteObject constructor exports this object, so it can accept calls
				// from here on.
				super();
				// Subclass hook; it runs before m_lcp and m_serverName are assigned, so overrides
				// must not rely on them.
				this.init();
				this.m_lcp = new LocalCommandProcessor();

				// Assume local host. Bind the RCPS server
				this.m_serverName = formRemoteServerName("localhost", a_serverName);
				// Binding comes last: it needs m_serverName, and it makes this instance reachable,
				// so m_lcp must already be set.
				this.rmi_init();
		}

		/**
		 * Initialization step specific to this server.
		 */
		protected void init()
		{
		}


		// //////////////////////////////////////////////////////////////////////////
		// Initialization Logic
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Initialize RMI services: install the security manager and bind this
		 * server under its server name.
		 */
		protected void rmi_init()
		{
				// Bind the host:server name
				System.setSecurityManager(new RemoteCommandProcessorSecurityManager());
				try {
						// rebind replaces any earlier binding under the same name. With no port in
						// the name, Naming uses the default registry port.
						Naming.rebind(this.getServerName(), this);
						System.out.println("RemoteCommandProcessorServer [" + this.getServerName() + "] is bound.");
				} catch (final Exception e) {
						throw new FetchRuntimeException(
								"RemoteCommandProcessorServer failure on startup in main()", e);
				}
		}

		/**
		 * Form the remote server name from a host name and a server name, used
		 * in RMI binding.
		 */
		public static String formRemoteServerName(
				final String a_hostName,
				final String a_serverName)
		{
				return "//" + a_hostName + "/" + SERVER_BASENAME + "-" + a_serverName;
		}

		/**
		 * Get server name for this instance, used in RMI binding.
		 */
		public String getServerName()
		{
				return this.m_serverName;
		}

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		@Override
		public void undo(
				final ICommand[] a_commands)
		{
				this.m_lcp.undo(a_commands);
		}

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		@Override
		public void executeOneWay(
				final ICommand[] a_commandSeries)
		{
				// Commands run in series. On failure, those already executed are undone and the
				// exception is rethrown.
				this.m_lcp.executeOneWay(a_commandSeries);
		}

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		@Override
		public ICommand[] execute(
				final ICommand[] a_commandSeries)
		{
				// A null series returns null.
				return this.m_lcp.execute(a_commandSeries);
		}


		// //////////////////////////////////////////////////////////////////////////
		// Main
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Main entry point
		 */
		public static void main(
				final String[] args)
		{
				// Create the RCPS instance and bind it to this host using the
				// supplied name
				final String svrName = args[0];

				try {
						// args[0] must be present. The instance is not stored; it stays reachable
						// through its export and registry binding.
						new RemoteCommandProcessorServer(svrName);
				} catch (final Exception e) {
						throw new FetchRuntimeException(
								"RemoteCommandProcessorServer failure on startup in main()", e);
				}
		}

}
