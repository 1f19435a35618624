/*
 * Declares operations to execute or undo one command, or to execute an array of commands.
 */
package com.eldatra.common.command.core;

public interface ICommandProcessor
{
	public void executeCommand(ICommand a_command);
	public void undoCommand(ICommand a_command);
	public void executeCommandSeries(ICommand[] a_commandSeries);
}
