/*
 * Writes a server configuration file and a registry import file into a temporary folder and checks
 * that the returned text matches the file. It then parses the XML to check the ports, the secure
 * flag and the context.
 */
package com.eldatra.other.apache.catalina;

import com.eldatra.common.util.javax.Files;
import com.eldatra.other.dom.Nodes;

import java.io.File;

import junit.framework.TestCase;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;

public class ServerXMLGeneratorTest extends TestCase
{
	public void testWritesServerXmlAndRegistryFile() throws Throwable
	{
		File folder = java.nio.file.Files.createTempDirectory("catalina").toFile();
		ServerXMLGenerator.ContextSet contexts = new ServerXMLGenerator.ContextSet();
		// The doc base holds an apostrophe, braces and an ampersand, which must come back
		// unchanged after escaping and parsing.
		contexts.add(new ServerXMLGenerator.Context("C:/apps/Bob's {shop} & more", "shop"));
		String text = ServerXMLGenerator.generateServerXMLConfigFile(new File(folder, "server.xml").getPath(),
			"C:/apps", 9090, true, contexts);
		assertEquals(text, Files.contentsAsString(new File(folder, "server.xml")));
		Document document = Nodes.parse(text);
		// Only 9090 is passed in, and the server element's port is expected one above it, 9091.
		assertEquals("9091", XPathAPI.eval(document, "/Server/@port").str());
		assertEquals("9090", XPathAPI.eval(document, "//Connector/@port").str());
		assertEquals("true", XPathAPI.eval(document, "//Connector/@secure").str());
		assertEquals("/shop", XPathAPI.eval(document, "//Context/@path").str());
		assertEquals("C:/apps/Bob's {shop} & more", XPathAPI.eval(document, "//Context/@docBase").str());

		String registry = ServerXMLGenerator.generateRegistryImportFile(new File(folder, "app.reg").getPath(), "C:/apps");
		assertTrue(registry, registry.indexOf("apps") >= 0);
		assertTrue(new File(folder, "app.reg").exists());
	}
}
