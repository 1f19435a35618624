/*
 * Declares a serializable unit of work with execute and undo operations.
 */
package com.eldatra.common.command.core;

import java.io.Serializable;

public interface ICommand extends Serializable
{
	public void execute();
	public void undo();
}
