/*
 * Checks that Windows-1252 characters and their decimal and hex references are mapped to Unicode
 * or removed.
 */
package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class Windows1252Test extends TestCase
{
	public void testCharactersAndReferencesAreReplacedOrRemoved()
	{
		assertEquals("\u20ac5", Windows1252.replaceWindows1252WithUnicode("\u00805"));
		assertEquals("5", Windows1252.removeWindows1252("\u00805"));
		// 128 and 0x80 become the euro sign's code point. 129 and 0x81 are expected to pass
		// through unchanged.
		assertEquals("&#8364; &#129;", Windows1252.replaceWindows1252DecNumWithUnicodeDecNum("&#128; &#129;"));
		assertEquals(" &#129;", Windows1252.removeWindows1252DecNum("&#128; &#129;"));
		assertEquals("&#x20AC;&#x201A;", Windows1252.replaceWindows1252HexNumWithUnicodeHexNum("&#x80;&#x82;"));
		assertEquals("a&#x81;", Windows1252.removeWindows1252HexNum("a&#x80;&#x81;"));
	}
}
