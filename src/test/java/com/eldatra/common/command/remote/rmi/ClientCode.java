package com.eldatra.common.command.remote.rmi;

import java.util.concurrent.Callable;

/**
 * Code that reads a system property; the tests load it as RMI loads a client's class.
 */
public class ClientCode implements Callable
{
	public Object call()
	{
		return System.getProperty("user.home");
	}
}
