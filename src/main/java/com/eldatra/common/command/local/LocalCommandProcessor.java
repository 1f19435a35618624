package com.eldatra.common.command.local;

import com.eldatra.common.command.api.ICommand;
import com.eldatra.common.command.api.ICommandProcessor;
import com.eldatra.common.error.FetchRuntimeException;

/**
 * A LocalCommandProcessor offers indirect access to a command's locally
 * implemented execute and undo methods, for the sake of executing commands and
 * undoing them locally, for synchronous execution of said commands.
 * 
 */
public class LocalCommandProcessor implements ICommandProcessor
{

		/**
		 * Locally execute a single command and then return it to the calling
		 * thread.
		 * 
		 * @param a_command
		 *              Command to be executed
		 */
		@Override
		public ICommand execute(
				final ICommand a_command)
		{
				// The command runs on the calling thread, and the same instance is returned, so
				// any state set by execute() is read from it.
				a_command.execute();
				return a_command;
		}

		/**
		 * Locally execute a series of commands, stopping if any command throws
		 * an exception.
		 * 
		 * @param a_commandSeries
		 *              Commands that are to be executed
		 */
		public ICommand[] execute(
				final ICommand[] a_commandSeries)
		{
				ICommand[] results = null;

				// Multiple commands; loop through and process them
				if (a_commandSeries != null) {
						// One result slot per input command, in input order. A null series yields
						// null rather than an empty array.
						results = new ICommand[a_commandSeries.length];
						for (int i = 0; i < a_commandSeries.length; i++) {
								// An exception from any command propagates at once. Later commands
								// are not run, and commands already run are not undone here.
								results[i] = execute(a_commandSeries[i]);
						}
				}
				return results;
		}

		/**
		 * Summon an undo for this single command.
		 * 
		 * @param a_command
		 *              Command to undo
		 */
		@Override
		public void undo(
				final ICommand a_command)
		{
				a_command.undo();
		}

		/**
		 * Summon an undo for commands in this series.
		 * 
		 * @param a_commands
		 *              Series of commands that are to be undone
		 */
		public void undo(
				final ICommand[] a_commands)
		{
				// Multiple commands; loop through and process them
				if (a_commands != null) {
						for (final ICommand cur : a_commands) {
								cur.undo();
						}
				}
		}

		/**
		 * Execute a single command; do not return the result.
		 * 
		 * @param a_command
		 *              Command to be executed
		 */
		@Override
		public void executeOneWay(
				final ICommand a_command)
		{
				a_command.execute();
		}

		/**
		 * Locally execute a series of commands, stopping if any command throws
		 * an exception. Undo the previously executed commands should a command
		 * throw an exception.
		 * 
		 * @param a_commandSeries
		 *              Commands that are to be executed
		 */
		public void executeOneWay(
				final ICommand[] a_commandSeries)
		{
				// The series must not be null.
				for (int i = 0; i < a_commandSeries.length; i++) {
						try {
								// Execute the next command; if the exception is
								// thrown, it means that something has failed
								execute(a_commandSeries[i]);
						} catch (final Exception e) {
								// If we're here, something unforeseen (and
								// unwanted) has occurred. If so, loop through
								// previously-executed commands (up to the
								// command where the exception was thrown),
								// and let them undo themselves.
								for (int j = 0; j < i; j++) {
										// Only the commands before index i are undone; the failing
										// command itself is not. The original exception is
										// rethrown after this rollback.
										undo(a_commandSeries[j]);
								}
								throw e;
						}
				}
		}

		/**
		 * Execute multiple commands in parallel (as opposed to in series), as
		 * threads. For this to work properly, any commands that execute in
		 * parallel must be totally independent from each other, so that one
		 * command does not influence another while it is executing.
		 * 
		 * <br>
		 * <br>
		 * Undo the entire series of commands, should an exception occur while
		 * starting the threads.
		 * 
		 * <br>
		 * <br>
		 * Assumes that a_commandSeries exists; it must not be null.
		 * 
		 * @param a_commandSeries
		 *              Commands that are to be executed in parallel
		 */
		public void executeParallel(
				final ICommand[] a_commandSeries)
		{
				boolean errors = false;
				Thread[] threads = new Thread[a_commandSeries.length];

				// Begin each command in its own thread. No need for
				// recursion; just launch what's currently in the
				// command series.
				for (int i = 0; i < a_commandSeries.length; i++) {
						try {
								threads[i] = new Thread(new CommandExecuteRunnable(a_commandSeries[i]));
								// A failure to create or start one thread is recorded, and the
								// remaining threads are still launched.
								threads[i].start();
						} catch (final Exception e) {
								e.printStackTrace();
								errors = true;
						}
				}
				if (errors) {
						// Loop through commands; undo each one
						int i = 0;
						while (i < a_commandSeries.length) {
								// The undo covers every command in the series, including those
								// whose threads did start.
								undo(a_commandSeries[i]);
								i++;
						}
				}

				// Join the threads
				for (int i = 0; i < threads.length; i++) {
						// Slots stay null where thread creation threw.
						if (threads[i] != null) {
								try {
										threads[i].join();
								} catch (final Exception e) {
										// The remaining threads are not joined once this is
										// thrown.
										throw new FetchRuntimeException("Unexpectedly interrupted during join.");
								}
						}
				}
		}

}
