/*
 * Detects an XML encoding from a byte-order mark and from an encoding declaration, with and
 * without a content type, and also from a push-back stream.
 */
package com.eldatra.common.xml;

import com.eldatra.common.util.javax.Streams;

import java.io.ByteArrayInputStream;
import java.io.PushbackInputStream;

import junit.framework.TestCase;

public class XmlEncodingDetectorTest extends TestCase
{
    public void testEncodingFromByteOrderMarkAndDeclaration() throws Exception
    {
        // The leading U+FEFF written as UTF-16BE gives the bytes FE FF, the mark for big-endian
        // UTF-16.
        byte[] utf16 = "\uFEFF<?xml version=\"1.0\"?><a>x</a>".getBytes("UTF-16BE");
        assertEquals("UTF-16BE", XmlEncodingDetector.getEncoding(new ByteArrayInputStream(utf16)));

        byte[] latin1 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes("ISO-8859-1");
        // With no mark present, the declared encoding is expected even when a text/xml content
        // type is given.
        assertEquals("ISO-8859-1", XmlEncodingDetector.getEncoding(new ByteArrayInputStream(latin1), "text/xml"));

        // A push-back stream is only peeked at: its reader still gets every byte.
        PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(latin1), 4096);
        assertEquals("ISO-8859-1", XmlEncodingDetector.getEncoding(in));
        assertEquals(new String(latin1, "ISO-8859-1"), new String(Streams.inputStreamAsByteArray(in), "ISO-8859-1"));
    }
}
