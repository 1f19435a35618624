/*
 * Exercises the RMI command path end to end. A registry and one server named test are made once
 * per JVM, proxies reach it through the host:name string localhost:test, and a CommandExecutor
 * routes commands by class, following a policy file. The tests also check that a class defined
 * from a codebase is refused what the same class on the class path may do.
 */
package com.eldatra.common.command.remote.rmi;

import com.eldatra.common.command.api.CommandExecutor;
import com.eldatra.common.command.api.ICommand;
import com.eldatra.common.command.local.CountingCommand;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.concurrent.Callable;

import junit.framework.TestCase;

/**
 * The server binds in a registry this test starts on the default RMI port; RMI copies every
 * command both ways, so the server works on copies even in this JVM.
 */
public class RemoteCommandProcessorTest extends TestCase
{
	/**
	 * Static because JUnit makes a new instance for each test method, and a second registry on
	 * port 1099 in the same JVM could not be created.
	 */
	private static Registry s_registry;
	private static RemoteCommandProcessorServer s_server;

	protected void setUp() throws Exception
	{
		if (s_registry == null)
		{
			s_registry = LocateRegistry.createRegistry(1099);
			s_server = new RemoteCommandProcessorServer("test");
		}
		CountingCommand.LOG.clear();
	}

	public void testRemoteRoundTripAndOneWayBatch()
	{
		RemoteCommandProcessorProxy proxy = new RemoteCommandProcessorProxy("localhost:test");
		CountingCommand command = new CountingCommand("a");
		CountingCommand result = (CountingCommand)proxy.execute(command);
		// The caller's own command is untouched; only the copy the server returns has run once.
		assertEquals(0, command.m_value);
		assertEquals(1, result.m_value);
		proxy.undo(result);
		assertEquals("[execute a, undo a]", CountingCommand.LOG.toString());

		CountingCommand.LOG.clear();
		try
		{
			// The test expects the batch to stop at the command named fail, undo b that already
			// ran, never run c, and rethrow the failure to the caller.
			proxy.executeBatchOneWay(new ICommand[] {new CountingCommand("b"), new CountingCommand("fail"), new CountingCommand("c")});
			fail();
		}
		catch (IllegalStateException e)
		{
			assertEquals("fail", e.getMessage());
		}
		assertEquals("[execute b, undo b]", CountingCommand.LOG.toString());
	}

	public void testPolicyRoutesCommands() throws Exception
	{
		File policy = File.createTempFile("policy", ".txt");
		// Counting commands go remote to the test server and anything else runs on a thread; the
		// RMI prefix of the thread name shows the command ran in an RMI server thread.
		Files.replaceContents(policy, CountingCommand.class.getName() + ",remote,localhost:test\n\n"
			+ "java.lang.Object,thread\n");
		CommandExecutor executor = new CommandExecutor(policy.getPath());
		CountingCommand remote = (CountingCommand)executor.execute(new CountingCommand("r"));
		assertEquals(1, remote.m_value);
		assertTrue(remote.m_thread.startsWith("RMI"));

		Files.replaceContents(policy, CountingCommand.class.getName() + ",local\n");
		CountingCommand local = new CountingCommand("l");
		// In local mode the same instance comes back, run in place.
		assertSame(local, new CommandExecutor(policy.getPath()).execute(local));
		assertEquals(1, local.m_value);

		Files.replaceContents(policy, CountingCommand.class.getName() + ",elsewhere\n");
		try
		{
			new CommandExecutor(policy.getPath());
			fail();
		}
		catch (FetchRuntimeException e)
		{
			assertTrue(e.getMessage().indexOf("elsewhere") >= 0);
		}
	}

	public void testClassesLoadedFromAClientCodebaseAreHeldToThePolicy() throws Exception
	{
		assertEquals(System.getProperty("user.home"), new ClientCode().call());
		URL codebase = ClientCode.class.getProtectionDomain().getCodeSource().getLocation();
		// Like RMI's loader for a client's codebase, it defines the class itself.
		Class clientClass = new URLClassLoader(new URL[] {codebase})
		{
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				// Defining ClientCode itself rather than asking its parent gives the class this
				// loader, whose one codebase URL is what the security manager takes as client
				// code.
				return name.equals(ClientCode.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}
		}.loadClass(ClientCode.class.getName());
		try
		{
			((Callable)clientClass.newInstance()).call();
			fail();
		}
		catch (SecurityException e)
		{
		}
	}

	public void testProxyForUnboundNameFails()
	{
		try
		{
			new RemoteCommandProcessorProxy("localhost:nobody");
			fail();
		}
		catch (FetchRuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Unable to bind"));
		}
	}
}
