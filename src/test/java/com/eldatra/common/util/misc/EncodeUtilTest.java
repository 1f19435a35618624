/*
 * Encodes one mixed string through the Base64, URL and HTML helpers and expects each decoder to
 * return it unchanged, with fixed outputs for simple escapes.
 */
package com.eldatra.common.util.misc;

import junit.framework.TestCase;

public class EncodeUtilTest extends TestCase
{
	public void testEncodingsAndTheirInverses()
	{
		// Forty copies of a ten-character phrase add 400 characters, so a Base64 encoder that
		// wraps lines would put a newline in the output.
		String text = "Grüße <a href=\"x?y=1&z=2\">'ok'</a> " + Strings();
		String base64 = EncodeUtil.encodeBase64(text);
		assertEquals(-1, base64.indexOf('\n'));
		assertEquals(text, EncodeUtil.decodeBase64(base64));
		assertEquals("a+b%26c", EncodeUtil.encodeUrl("a b&c"));
		assertEquals(text, EncodeUtil.decodeUrl(EncodeUtil.encodeUrl(text)));
		assertEquals("&lt;b&gt;&amp;", EncodeUtil.encodeHtml("<b>&"));
		assertEquals(text, EncodeUtil.decodeHtml(EncodeUtil.encodeHtml(text)));
		assertEquals("&lt;a b=&quot;1&quot;/&gt;", EncodeUtil.encodeXml("<a b=\"1\"/>"));
	}

	private static String Strings()
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 40; i++)
		{
			b.append("long line ");
		}
		return b.toString();
	}
}
