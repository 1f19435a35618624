/*
 * Checked exception for a cancelled process that keeps the ProgressNotifier.Process it refers to.
 * toString gives only the message, by default "Process cancelled by user.", without the class
 * name.
 */
package com.eldatra.common.informant;

import com.eldatra.common.error.FetchCheckedException;

public class ProgressCancelledException extends FetchCheckedException
{
	private ProgressNotifier.Process m_process;	
	
/**
* @param process ProgressNotifier.Process
*/
public ProgressCancelledException (ProgressNotifier.Process process)
{
	super ("Process cancelled by user.");
	
	m_process = process;
}

/**
* @param process ProgressNotifier.Process
* @param msg String
*/
public ProgressCancelledException (ProgressNotifier.Process process, String msg)
{
	super (msg);
	
	m_process = process;
}

/**
* @return ProgressNotifier.Process
*/
public ProgressNotifier.Process getProcess()
{
	return m_process;
}

/**
* @return String
*/
@Override
public String toString()
{
	return getMessage();
}
}
