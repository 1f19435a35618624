/*
 * Parses small XML strings and checks the DOM helpers: text lookups under a given node, the level
 * distance between nodes, relative XPath generation, printing, and refusal of malformed input.
 */
package com.eldatra.other.dom;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NodesTest extends TestCase
{
	public void testChildTextIsTheGivenNodesOwn() throws Exception
	{
		Document document = Nodes.parse("<r><item><n>first</n><c>1</c></item><item><n>second</n><c>2</c></item></r>");
		Node second = XPathAPI.selectSingleNode(document, "/r/item[2]");
		// The second item is passed in, so its own n child is read, not the first n in the
		// document.
		assertEquals("second", Nodes.getTextAsString(second, "n"));
		assertEquals(2, Nodes.getTextAsInt(second, "c"));
		assertEquals(2L, Nodes.getTextAsLong(second, "c"));
		// A missing child gives an empty string, not null.
		assertEquals("", Nodes.getTextAsString(second, "missing"));
	}

	public void testLevelsBetweenAndRelativeXPathFromTheClosestContext() throws Exception
	{
		Document document = Nodes.parse("<r><a><b>x</b></a></r>");
		Node r = document.getDocumentElement();
		Node a = XPathAPI.selectSingleNode(document, "/r/a");
		Node b = XPathAPI.selectSingleNode(document, "/r/a/b");
		// Two levels separate b and r in either argument order. A node outside the tree gives -1.
		assertEquals(2, Nodes.getLevelsBetween(b, r));
		assertEquals(2, Nodes.getLevelsBetween(r, b));
		assertEquals(-1, Nodes.getLevelsBetween(b, document.createElement("other")));

		// Of the contexts r and a, a is closest to b, so the path is relative to a.
		String xpath = new XPathGenerator().generateRelativeXPath(b, Arrays.asList(new Node[] {r, a}),
			new XPathGeneratorStrategy(XPathGeneratorStrategy.PRECISION_SIMPLE));
		assertEquals("./b", xpath);
		assertEquals("<b>x</b>", NodePrinter.toString((Element)b).trim());
	}

	public void testMalformedXmlIsRefused()
	{
		try
		{
			Nodes.parse("<r><unclosed></r>");
			fail();
		}
		catch (FetchRuntimeException e)
		{
		}
	}
}
