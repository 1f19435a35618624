/*
 * Registers a stylesheet under a name and applies it by that name to an XML string. The expected
 * output is each p element's name attribute in document order, each one followed by a semicolon.
 */
package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class XslApplicatorTest extends TestCase
{
	public void testRegisteredXslTransformsXml()
	{
		XslApplicator applicator = new XslApplicator();
		applicator.registerXslString("names", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:for-each select=\"//p\">"
			+ "<xsl:value-of select=\"@name\"/>;</xsl:for-each></xsl:template></xsl:stylesheet>");
		assertTrue(applicator.hasXslString("names"));
		assertEquals("Ann;Bob;", applicator.applyXslToXmlString("names", "<r><p name=\"Ann\"/><p name=\"Bob\"/></r>").trim());
	}
}
