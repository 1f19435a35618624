/*
 * Repeats every write, flush and close on each stream it holds, in the order the streams were
 * added. The first IOException stops the loop, so streams after the failing one miss that call.
 */
package com.eldatra.common.util.misc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultipleOutputStream extends OutputStream
{
    private List m_outputStreams;

    public MultipleOutputStream()
    {
        m_outputStreams = new ArrayList();
    }

    public MultipleOutputStream(List aListOfOutputStreams)
    {
        // Copies the given list, so later changes to the caller's list do not change the targets.
        m_outputStreams = new ArrayList(aListOfOutputStreams);
    }

    public void add(OutputStream anOutputStream)
    {
        m_outputStreams.add(anOutputStream);
    }

    /**
     * Closes each target but keeps it in the list, so further writes still go to the closed
     * streams.
     */
    public void close() throws IOException
    {
        Iterator i = m_outputStreams.iterator();
        while (i.hasNext())
        {
            OutputStream outputStream = (OutputStream) i.next();
            outputStream.close();
        }
    }

    public void flush() throws IOException
    {
        Iterator i = m_outputStreams.iterator();
        while (i.hasNext())
        {
            OutputStream outputStream = (OutputStream) i.next();
            outputStream.flush();
        }
    }

    /**
     * Passes the whole array to each target in one call instead of the inherited route that ends
     * in one write(int) per byte.
     */
    public void write(byte[] b) throws IOException
    {
        Iterator i = m_outputStreams.iterator();
        while (i.hasNext())
        {
            OutputStream outputStream = (OutputStream) i.next();
            outputStream.write(b);
        }
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        Iterator i = m_outputStreams.iterator();
        while (i.hasNext())
        {
            OutputStream outputStream = (OutputStream) i.next();
            outputStream.write(b, off, len);
        }
    }

    public void write(int a_int) throws IOException
    {
        Iterator i = m_outputStreams.iterator();
        while (i.hasNext())
        {
            OutputStream outputStream = (OutputStream) i.next();
            outputStream.write(a_int);
        }
    }
}
