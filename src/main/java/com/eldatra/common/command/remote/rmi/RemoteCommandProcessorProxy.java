package com.eldatra.common.command.remote.rmi;

import com.eldatra.common.command.api.ICommand;
import com.eldatra.common.command.api.ICommandProcessor;
import com.eldatra.common.error.FetchRuntimeException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

/**
 * A RemoteCommandProcessorProxy offers indirect access to a command's locally
 * implemented execute and undo methods, for the sake of executing commands and
 * undoing them on a remote server. Currently, a proxy executes commands
 * synchronously.
 * 
 */
public class RemoteCommandProcessorProxy implements ICommandProcessor
{

		// //////////////////////////////////////////////////////////////////////////
		// Constants
		// //////////////////////////////////////////////////////////////////////////

		private static final String						IDENT_DELIM	= ":";

		// //////////////////////////////////////////////////////////////////////////
		// Instance Variables
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * RCPS instance that the proxy talks to.
		 */
		private IRemoteCommandProcessorServer	m_rcps;


		// //////////////////////////////////////////////////////////////////////////
		// Constructor(s)
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Constructor
		 * 
		 * @param a_ident
		 *              Host:Name; identifies RCPS with which to connect
		 */
		public RemoteCommandProcessorProxy(
				final String a_ident)
		{
				// Extract host and server name parts
				assert a_ident != null;
				// a_ident must hold "host:name", e.g. "box1:alpha". With no second token,
				// nextToken() throws NoSuchElementException. Any tokens after the second are
				// ignored.
				final StringTokenizer st = new StringTokenizer(a_ident, IDENT_DELIM);
				final String hostName = st.nextToken();
				final String serverName = st.nextToken();

				// Bind to remote server
				final String targetName = RemoteCommandProcessorServer.formRemoteServerName(hostName, serverName);
				// An existing security manager is kept; one is installed only when none is set.
				if (System.getSecurityManager() == null) {
						System.setSecurityManager(new RMISecurityManager());
				}
				try {
						// The cast requires the object bound under targetName to implement
						// IRemoteCommandProcessorServer.
						this.m_rcps = (IRemoteCommandProcessorServer) Naming.lookup(targetName);
				} catch (final MalformedURLException mx) {
						throw new FetchRuntimeException("Bad URL [" + targetName
								+ "]; cannot bind to remote RMI service.", mx);
				} catch (final NotBoundException nx) {
						throw new FetchRuntimeException("Unable to bind [" + targetName
								+ "]; cannot bind to remote RMI service.", nx);
				} catch (final RemoteException rx) {
						throw new FetchRuntimeException("Other remote error when connecting to [" + targetName
								+ "]; cannot bind to remote RMI service.", rx);
				}
		}


		// //////////////////////////////////////////////////////////////////////////
		// Accessors
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Return a remote proxy for RemoteCommandProcessorServer (RCPS).
		 */
		private IRemoteCommandProcessorServer getRemoteCommandProcessorServer()
		{
				return this.m_rcps;
		}


		// //////////////////////////////////////////////////////////////////////////
		// ICommandProcessor Methods
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Execute a single command, but do not return the result.
		 * 
		 * @param a_command
		 *              Command to be executed
		 */
		@Override
		public void executeOneWay(
				final ICommand a_command)
		{
				// If more than one command needs to be remotely executed on a
				// server, execute a batch instead
				this.execute(a_command);
		}

		/**
		 * Execute a command, returning it as a result.
		 */
		@Override
		public ICommand execute(
				final ICommand a_command)
		{
				ICommand result = null;

				try {
						// The remote interface only takes batches, so the command is wrapped in a
						// one-element array and element 0 of the reply is taken. RMI passes
						// non-remote arguments and results by value, so execution results should
						// be read from the returned command.
						result = this.m_rcps.execute(new ICommand[] { a_command })[0];
				} catch (final RemoteException rx) {
						// Only RemoteException is wrapped here. The message names the command's
						// class, so a_command must not be null.
						throw new FetchRuntimeException("Remote exception upon executing command ["
								+ a_command.getClass().getName() + "]", rx);
				}
				return result;
		}

		/**
		 * Summon an undo for a single command.
		 * 
		 * @param a_command
		 *              Command to undo
		 */
		@Override
		public void undo(
				final ICommand a_command)
		{
				final IRemoteCommandProcessorServer rcps = this.getRemoteCommandProcessorServer();

				try {
						// The undo is also sent as a one-element batch.
						rcps.undo(new ICommand[] { a_command });
				} catch (final RemoteException rx) {
						throw new FetchRuntimeException("Remote exception upon undo-ing command ["
								+ a_command.getClass().getName() + "]", rx);
				}
		}

		/**
		 * Execute a batch of commands, each one in series, on the server without
		 * returning the result.
		 */
		public void executeBatchOneWay(
				final ICommand[] a_commands)
		{
				try {
						// The server runs the batch in series. If one command fails, it undoes
						// only the commands before the failing one.
						this.m_rcps.executeOneWay(a_commands);
				} catch (final RemoteException rx) {
						throw new FetchRuntimeException("Remote exception upon executing command series", rx);
				}
		}

}
