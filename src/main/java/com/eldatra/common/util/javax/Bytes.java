/*
 * Static helpers for byte arrays: message digests, lower-case hex text, and in-memory compression
 * in zlib (Deflater) or gzip format. To compress, the whole input is written into a stream over a
 * ByteArrayOutputStream and that stream is closed before the buffer is read. To decompress, the
 * wrapped stream is read to its end through Streams. Checked IOExceptions and unknown algorithms
 * are rethrown as FetchRuntimeException.
 */
package com.eldatra.common.util.javax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import com.eldatra.common.error.FetchRuntimeException;

public class Bytes
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The digest of the bytes by the named algorithm, e.g. "MD5" or "SHA-1".
     */
    public static byte[] secureHash(byte[] bytes, String algorithm)
    {
        try
        {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new FetchRuntimeException("Unknown hash algorithm: '" + algorithm + "'.", e);
        }
    }

    /**
     * Two lower-case hex digits a byte.
     */
    public static String toHexString(byte[] bytes)
    {
        // The capacity is exactly two characters per byte.
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // The masks matter because bytes are signed: for 0xAA (-86), >> 4 gives -6, and & 0xf
            // turns it into 10, so the text is "aa". Without the mask the array index would be
            // negative.
            buffer.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]).append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return buffer.toString();
    }

    public static byte[] compress(byte[] bytes)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(new DeflaterOutputStream(out), bytes);
        // Read only after write has closed the stream, since closing is what finishes the
        // deflater's output.
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] compressedBytes)
    {
        // Reads data made by compress; gzip data goes to decompressGzip instead.
        return read(new InflaterInputStream(new ByteArrayInputStream(compressedBytes)));
    }

    public static byte[] compressGzip(byte[] bytes)
    {
        try
        {
            // Inside the try because the GZIPOutputStream constructor writes the gzip header and
            // may throw IOException.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            write(new GZIPOutputStream(out), bytes);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    public static byte[] decompressGzip(byte[] compressedBytes)
    {
        try
        {
            // The GZIPInputStream constructor reads the header at once, so input that is not gzip
            // fails here.
            return read(new GZIPInputStream(new ByteArrayInputStream(compressedBytes)));
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    private static void write(OutputStream out, byte[] bytes)
    {
        try
        {
            out.write(bytes);
            // Closing flushes the remaining compressed data and the format's trailer into the byte
            // stream.
            out.close();
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    private static byte[] read(InputStream in)
    {
        try
        {
            return Streams.inputStreamAsByteArray(in);
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }
}
