package com.eldatra.common.net.http;

import com.eldatra.common.util.javax.Streams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import junit.framework.TestCase;

public class ProxyTest extends TestCase
{
	/** The port is a setting: test.proxy.port. */
	private static final int PORT = Integer.parseInt(System.getProperty("test.proxy.port", "18181"));

	/**
	 * Sends the request, with an optional form body, and returns the whole response. Both the body
	 * and the response are handled as ISO-8859-1 text.
	 */
	private static String request(String method, String path, String body) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection)new URL("http://localhost:" + PORT + path).openConnection();
		connection.setRequestMethod(method);
		if (body != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.getBytes("ISO-8859-1"));
		}
		return new String(Streams.inputStreamAsByteArray(connection.getInputStream()), "ISO-8859-1");
	}

	public void testAnswersAndRecordsRequestsAndStopsDuringOne() throws Exception
	{
		// The expected answers below show {url} becoming the request path with its query, and
		// {form} becoming text that holds the decoded form values.
		System.setProperty("proxyGetBody", "got {url}");
		System.setProperty("proxyPostBody", "{form}");
		final Proxy proxy = new Proxy(PORT);
		proxy.start();
		// The pause gives the proxy time to start accepting connections before the first request.
		Thread.sleep(300);
		// Once the stopper thread has been started, the finally block must not call stop a second
		// time.
		boolean stopping = false;
		try
		{
			assertEquals("got /page?x=1", request("GET", "/page?x=1", null));
			assertEquals("/page?x=1", proxy.getLastUrl());
			assertTrue(proxy.getLastRequest().startsWith("GET /page?x=1 HTTP/1.1"));

			String answer = request("POST", "/form", "name=Ann+Lee&age=3");
			assertEquals("name=Ann+Lee&age=3", proxy.getLastPostBody());
			// The decoded form turns "+" into a space, so the XML holds "Ann Lee".
			assertTrue(proxy.getLastFormAsXmlString(), proxy.getLastFormAsXmlString().indexOf("Ann Lee") >= 0);
			assertTrue(answer, answer.indexOf("value='Ann Lee'") >= 0);

			// A request line that does not parse leaves the proxy answering.
			Socket bad = new Socket("localhost", PORT);
			bad.getOutputStream().write("nonsense\r\n\r\n".getBytes("ISO-8859-1"));
			bad.close();
			assertEquals("got /again", request("GET", "/again", null));

			// Stop while a request is half read: the worker still finishes it.
			Socket socket = new Socket("localhost", PORT);
			OutputStream out = socket.getOutputStream();
			// The request is sent without its closing blank line, so its header is not yet
			// complete.
			out.write("GET /slow HTTP/1.0\r\nHost: x\r\n".getBytes("ISO-8859-1"));
			out.flush();
			Thread.sleep(300);
			Thread stopper = new Thread()
			{
				public void run()
				{
					proxy.stop();
				}
			};
			stopping = true;
			stopper.start();
			// The pause lets stop begin before the request is finished; stop must then wait for
			// the worker to complete it.
			Thread.sleep(300);
			out.write("\r\n".getBytes("ISO-8859-1"));
			out.flush();
			// The stopper is given up to 5 seconds, and the next line requires stop to have
			// returned by then.
			stopper.join(5000);
			assertFalse(stopper.isAlive());
			socket.close();
		}
		finally
		{
			if (!stopping)
			{
				proxy.stop();
			}
		}
	}
}
