/*
 * Checks the string helpers against fixed expected values: hashing with the default settings and
 * with a named algorithm, three compression formats that must give back the original text, and an
 * unknown algorithm name that must raise a runtime exception quoting that name.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;

import junit.framework.TestCase;

public class StringsTest extends TestCase
{
    public void testSecureHashAndCompressionRoundTrips()
    {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Strings.secureHash("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
            Strings.secureHash("abc", Strings.SECURE_HASH_ALGORITHM_SHA_1, Strings.HashEncoding.HEX));

        // Fifty copies of one short phrase leave a lot of repetition, so the compressed bytes must
        // be fewer than the characters, and the non-ASCII letters must survive each round trip.
        String text = Strings.repeat("Grüße, ", 50);
        byte[] compressed = Strings.compressString(text);
        assertTrue(compressed.length < text.length());
        assertEquals(text, Strings.decompressString(compressed));
        assertEquals(text, Strings.gzipDecompressFromBytes(Strings.gzipCompressToBytes(text)));
        assertEquals(text, Strings.gzipDecompressAndBase64Decode(Strings.gzipCompressAndBase64Encode(text)));
    }

    public void testUnknownHashAlgorithmThrows()
    {
        try
        {
            Strings.secureHash("abc", "NO-SUCH-HASH", Strings.HashEncoding.HEX);
            fail();
        }
        catch (FetchRuntimeException e)
        {
            assertTrue(e.getMessage().indexOf("NO-SUCH-HASH") >= 0);
        }
    }
}
