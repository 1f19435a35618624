package com.eldatra.common.command.remote.rmi;

import com.eldatra.common.command.api.ICommand;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Specifies contract that a RemoteCommandProcessorServer (RCPS) must support.
 * The double level of indirection is based on properties of Java's RMI
 * technology.
 * 
 */
public interface IRemoteCommandProcessorServer extends Remote
{

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		public void undo(
				final ICommand[] a_commands) throws RemoteException;

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		ICommand[] execute(
				ICommand[] a_commandSeries) throws RemoteException;

		/**
		 * RPC to RemoteCommandProcessorServer (RCPS); see method of the same
		 * name in this class, in package ..command.api command.ICommandProcessor
		 */
		void executeOneWay(
				ICommand[] a_commandSeries) throws RemoteException;

}
