/*
 * Moves bytes between streams in three ways. It reads a whole input stream, up to an optional byte
 * limit, into one array, writes arrays to an output stream in bounded chunks, and supplies an
 * output stream that discards everything. Reading collects fixed-size blocks in a list, records
 * how much of each was filled, and copies them into a single result at the end. Writing checks
 * PrintStream for errors after each write, because PrintStream records failures instead of
 * throwing them.
 */
package com.eldatra.common.util.javax;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Streams
{
    private static Logger s_logger = Logger.getLogger(Streams.class);

    public static final int WRITE_BYTES_CHUNK_SIZE = 32768; // 2^15

    /**
     * Reads the whole input stream into a byte array. Does not close the stream.
     */
    public static byte[] inputStreamAsByteArray(InputStream inputStream) throws IOException
    {
        return inputStreamAsByteArray(inputStream, false);
    }

    /**
     * If ignorePrematureEOFDuringRead is true, a "Premature EOF" i/o error ends the read
     * and the bytes read so far are returned instead of the exception being thrown.
     */
    public static byte[] inputStreamAsByteArray(InputStream inputStream, boolean ignorePrematureEOFDuringRead)
        throws IOException
    {
        // Integer.MAX_VALUE as the limit means the read ends only at end of stream or on an error.
        return inputStreamAsByteArray(inputStream, ignorePrematureEOFDuringRead, Integer.MAX_VALUE);
    }

    public static byte[] inputStreamAsByteArray(InputStream inputStream,
        boolean ignorePrematureEOFDuringRead, int sizeLimit) throws IOException
    {
        BufferedInputStream bufferedStream;

        // An already buffered stream is used as it is rather than being wrapped again.
        if (inputStream instanceof BufferedInputStream)
        {
            bufferedStream = (BufferedInputStream)inputStream;
        }
        else
        {
            bufferedStream = new BufferedInputStream(inputStream);
        }

        int arraySize = 1024;
        int bytesRead = 0;
        int allBytesRead = 0;
        // A read may fill only part of a block, so the filled count of each block is kept in sizes
        // at the same index as the block.
        java.util.ArrayList listOfArrays = new ArrayList();
        java.util.ArrayList sizes = new ArrayList();

        byte[] current = new byte[arraySize];

        try
        {
            // The limit is checked before each read, so once it is reached no further byte is
            // taken from the stream.
            while ((allBytesRead < sizeLimit) && (bytesRead = bufferedStream.read(current)) >= 0)
            {
                if (bytesRead > 0)
                {
                    // Trims the last block to the limit. For example, with sizeLimit 1500 and two
                    // reads of 1024, the second gives 2048 >= 1500, so only 476 bytes are kept and
                    // allBytesRead reaches 1500, which ends the loop.
                    if ((allBytesRead + bytesRead) >= sizeLimit)
                    {
                        int limitedBytesRead = sizeLimit - allBytesRead;
                        byte[] limitedCurrent = new byte[limitedBytesRead];

                        System.arraycopy(current, 0, limitedCurrent, 0, limitedBytesRead);

                        bytesRead = limitedBytesRead;
                        current = limitedCurrent;
                    }

                    listOfArrays.add(current);
                    sizes.add(new Integer(bytesRead));
                    // A fresh block is needed because the stored one now belongs to the list.
                    current = new byte[arraySize];
                    allBytesRead += bytesRead;
                }
            }
        }
        catch (IOException e)
        {
            // Rethrows unless the message mentions Premature EOF and the caller asked to ignore
            // it; in that case the bytes gathered so far are returned.
            if (e.getMessage() == null || !e.getMessage().contains("Premature EOF") || !ignorePrematureEOFDuringRead)
            {
                throw e;
            }
        }

        byte[] results = new byte[allBytesRead];
        int position = 0;
        for (Iterator iter = listOfArrays.iterator(), sizeIter = sizes.iterator(); iter.hasNext();)
        {
            byte[] byteArray = (byte[])iter.next();
            int size = ((Integer)sizeIter.next()).intValue();
            System.arraycopy(byteArray, 0, results, position, size);
            position += size;
        }

        return results;
    }

    /**
     * Writes in chunks of at most WRITE_BYTES_CHUNK_SIZE bytes. For a PrintStream, which
     * does not throw on i/o errors, checks for an error after each write and throws an
     * IOException if one occurred.
     */
    public static void writeBytes(OutputStream outputStream, byte[] bytes, int offset, int length)
        throws IOException
    {
        if (length <= WRITE_BYTES_CHUNK_SIZE)
        {
            outputStream.write(bytes, offset, length);

            if (outputStream instanceof PrintStream)
            {
                throwPrintStreamExceptionIfError((PrintStream)outputStream);
            }
        }
        else
        {
            // For example, with length 70000 this writes 32768, 32768 and 4464 bytes, after which
            // chunkLength becomes 0 and the loop ends.
            int chunkOffset = 0;
            int chunkLength = WRITE_BYTES_CHUNK_SIZE;

            while (chunkLength > 0)
            {
                outputStream.write(bytes, offset + chunkOffset, chunkLength);

                if (outputStream instanceof PrintStream)
                {
                    throwPrintStreamExceptionIfError((PrintStream)outputStream);
                }

                chunkOffset += chunkLength;
                chunkLength = Math.min(length - chunkOffset, WRITE_BYTES_CHUNK_SIZE);
            }
        }
    }

    public static void writeBytes(OutputStream outputStream, byte[] bytes) throws IOException
    {
        writeBytes(outputStream, bytes, 0, bytes.length);
    }

    public static void throwPrintStreamExceptionIfError(PrintStream printStream) throws IOException
    {
        if (printStream.checkError())
        {
            throw new IOException("Error while writing to PrintStream.");
        }
    }

    /**
     * Returns an OutputStream that never writes to any backing stream,
     * so all writes simply return success.
     */
    public static OutputStream getDummyOutputStream()
    {
        // The array forms of write are overridden too, so they return at once instead of falling
        // back to one write(int) call per byte.
        OutputStream dummyOutputStream = new OutputStream()
        {
            public void write(int b) throws IOException
            {
            };

            public void write(byte[] b) throws IOException
            {
            };

            public void write(byte[] b, int off, int len) throws IOException
            {
            };
        };

        return dummyOutputStream;
    }
}
