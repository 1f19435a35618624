/*
 * Checks XPath evaluation on sample documents. Each test loads an XML resource and an
 * expected-result text resource, then selects nodes with the Xalan XPathAPI using the root element
 * as context. It serializes every match without formatting and compares the concatenation to the
 * expected text. Newlines and carriage returns are stripped from both sides first, so line breaks
 * in the resource files do not affect the outcome.
 */
package com.eldatra.other.dom;

import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.javax.Strings;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPathTest extends TestCase 
{
	//// TEST FIXTURE BEGIN
	public XPathTest(String name) 
	{
		super(name);
	}

	public static Test suite() 
	{
		return new TestSuite(XPathTest.class);
	}

	protected void setUp()
	{
	}

	protected void tearDown()
	{
	}
	//// TEST FIXTURE END

	public String getFileContents(String fileName) throws IOException
	{
		// A name without a leading slash resolves against this class's package, so
		// "test/sample1.xml" is looked up in a test directory beneath it; the bytes are decoded
		// with the platform default charset.
		InputStream inputStream = getClass().getResourceAsStream(fileName);
		String result = new String(Streams.inputStreamAsByteArray(inputStream));
		inputStream.close();
		return result;
	}

	/**
	 * It takes arguments, so it serves as the shared check that the no-argument tests call.
	 */
	public void testXpath(String xpath, String sampleXml, String expectedResults) throws IOException, TransformerException
	{
		Document document = Nodes.parse(sampleXml);
		Element rootElement = document.getDocumentElement();
		
		// With the root element as context, relative paths start at the root element, while paths
		// beginning with a slash still start at the document.
		NodeList nodeList = XPathAPI.selectNodeList(rootElement, xpath);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			String nodeAsString = Nodes.toStringWithoutFormatting(nodeList.item(i));
			nodeAsString = Strings.stripNewLinesAndCarriageReturns(nodeAsString);
			sb.append(nodeAsString);
		}

		String resultString = Strings.stripNewLinesAndCarriageReturns(sb.toString());
		assertEquals(expectedResults, resultString);
	}

	public void testXpath1() throws IOException, TransformerException
	{
		// The union joins the AncestorBindings children found three levels above each
		// CurrentTemperature with every element matched by the other four branches.
		String xpath = "//CurrentTemperature/parent::*/parent::*/parent::*/AncestorData/AncestorBindings/*|//CurrentTemperature|//Conditions|//WeatherImage|//SatelliteImage";
		String sampleXml = getFileContents("test/sample1.xml");
		String expectedResults = getFileContents("test/result1.txt");
		expectedResults = Strings.stripNewLinesAndCarriageReturns(expectedResults);
		testXpath(xpath, sampleXml, expectedResults);
	}

	public void testXpath2() throws IOException, TransformerException
	{
		String xpath = "//*";
		String sampleXml = getFileContents("test/sample2.xml");
		String expectedResults = getFileContents("test/result2.txt");
		expectedResults = Strings.stripNewLinesAndCarriageReturns(expectedResults);
		testXpath(xpath, sampleXml, expectedResults);
	}

	public void testXpath3() throws IOException, TransformerException
	{
		String xpath = "/*";
		String sampleXml = getFileContents("test/sample3.xml");
		String expectedResults = getFileContents("test/result3.txt");
		expectedResults = Strings.stripNewLinesAndCarriageReturns(expectedResults);
		testXpath(xpath, sampleXml, expectedResults);
	}

	public void testXpath4() throws IOException, TransformerException
	{
		String xpath = "*";
		String sampleXml = getFileContents("test/sample4.xml");
		String expectedResults = getFileContents("test/result4.txt");
		expectedResults = Strings.stripNewLinesAndCarriageReturns(expectedResults);
		testXpath(xpath, sampleXml, expectedResults);
	}
}
