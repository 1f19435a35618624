/*
 * Serves one fixed HTML page from an in-process HTTP server, fetches it with HttpUnit, and looks
 * up links by URL and forms by name and action. One match is returned, no match gives null, and
 * more than one match throws. The server is stopped in finally.
 */
package com.eldatra.other.httpunit;

import com.eldatra.common.error.FetchRuntimeException;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import junit.framework.TestCase;

import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpUnitUtilsTest extends TestCase
{
	/**
	 * /two appears on two links and /enter on two forms, so lookups by those alone are ambiguous.
	 */
	private static final String PAGE = "<html><body>"
		+ "<a href=\"/one\">one</a> <a href=\"/two\">two</a> <a href=\"/two\">two again</a>"
		+ "<form name=\"search\" action=\"/find\"><input name=\"q\"/></form>"
		+ "<form name=\"login\" action=\"/enter\"><input name=\"u\"/></form>"
		+ "<form name=\"other\" action=\"/enter\"><input name=\"v\"/></form>"
		+ "</body></html>";

	public void testLinksAndFormsOfAServedPage() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// to build the request URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				byte[] body = PAGE.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try
		{
			HttpUnitOptions.setScriptingEnabled(false);
			WebResponse response = new WebConversation().getResponse("http://localhost:" + server.getAddress().getPort() + "/");
			assertEquals("one", HttpUnitUtils.getLinkMatchingUrl(response, "/one").asText());
			assertNull(HttpUnitUtils.getLinkMatchingUrl(response, "/none"));
			// A null name matches on the action alone, and only one form uses /find.
			assertEquals("search", HttpUnitUtils.getFormMatchingNameAction(response, null, "/find").getName());
			assertEquals("login", HttpUnitUtils.getFormMatchingNameAction(response, "login", "/enter").getName());
			// A null action with a name that no form has finds nothing.
			assertNull(HttpUnitUtils.getFormMatchingNameAction(response, "nobody", null));
			try
			{
				// Two links point to /two, so the lookup throws instead of picking one.
				HttpUnitUtils.getLinkMatchingUrl(response, "/two");
				fail();
			}
			catch (FetchRuntimeException e)
			{
			}
			try
			{
				// Two forms share /enter and no name narrows the choice, so the lookup throws.
				HttpUnitUtils.getFormMatchingNameAction(response, null, "/enter");
				fail();
			}
			catch (FetchRuntimeException e)
			{
			}
		}
		finally
		{
			server.stop(0);
		}
	}
}
