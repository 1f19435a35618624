/*
 * Drains a Reader one character at a time through a BufferedReader into a String, and closes the
 * wrapper, and with it the given reader, even when a read fails.
 */
package com.eldatra.common.util.javax;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class Readers
{
    /**
     * Reads all data in a reader into a String. Closes both readers.
     */
    public static String readerAsString(Reader r) throws IOException
    {
        BufferedReader aReader = null;
        String output = null;

        try
        {
            int aChar;

            aReader = new BufferedReader(r);

            StringBuffer aBuffer = new StringBuffer();

            aChar = aReader.read();

            // read returns -1 only at end of stream; any other value is a character code.
            while (aChar != -1)
            {
                aBuffer.append((char)aChar);

                aChar = aReader.read();
            }

            output = aBuffer.toString();
        }
        finally
        {
            if (aReader != null)
                aReader.close();
        }

        return output;
    }
}
