package com.eldatra.common.command.local;

import com.eldatra.common.command.api.ICommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A test command: execute and undo change its value and are written to a log shared in this JVM.
 * A command named "fail" throws on execute.
 */
public class CountingCommand implements ICommand
{
	/**
	 * Synchronized because commands may run on several threads at once; tests clear it in setUp.
	 */
	public static final List LOG = Collections.synchronizedList(new ArrayList());

	public final String m_name;
	public int m_value;
	public String m_thread;

	public CountingCommand(String name)
	{
		m_name = name;
	}

	public void execute()
	{
		// It throws before changing anything, so a failing command leaves no value change and no
		// log entry.
		if (m_name.equals("fail"))
		{
			throw new IllegalStateException("fail");
		}
		m_value++;
		// Tests read this to see which thread ran the command.
		m_thread = Thread.currentThread().getName();
		LOG.add("execute " + m_name);
	}

	public void undo()
	{
		m_value--;
		LOG.add("undo " + m_name);
	}
}
