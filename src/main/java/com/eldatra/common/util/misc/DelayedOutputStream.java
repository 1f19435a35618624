/*
 * Holds every written byte in memory and passes nothing to the wrapped stream until close. Writes
 * fill a fixed-size block, and each full block moves to a list before a new one starts. close
 * writes the full blocks in order, then the used part of the current block, drops the buffers and
 * closes the wrapped stream.
 */
package com.eldatra.common.util.misc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Caches output until the stream is closed.
 */
public class DelayedOutputStream extends FilterOutputStream
  {
    protected int m_byteArrayCapacity = 1024;  // size of each byte[] block;
    protected List m_byteArrayList;            // full blocks, filled before m_current
    protected int m_currentBytesRead;          // number of byte in current array
    protected byte[] m_current;                // array currently being read into.
    
    public DelayedOutputStream( OutputStream out ) 
      {
        super( out );
        init();
      }
    
    protected void init()
      {
        m_byteArrayList = new ArrayList();
        m_current = new byte[ m_byteArrayCapacity ];
        m_currentBytesRead = 0;
      }
    
    protected void releaseBuffer()
      {
        m_byteArrayList = null;
        m_current = null;
      }
    
    /**
     * Runs after every write, so between calls the current block always has a free byte; this lets
     * write(int) store without a bounds check.
     */
    protected void increaseBufferIfNeeded()
      {
        if ( m_currentBytesRead >= m_byteArrayCapacity )
          {
            m_byteArrayList.add( m_current );
            m_current = new byte[ m_byteArrayCapacity ];
            m_currentBytesRead = 0;
          }
      }
    
    /**
     * This works because every listed block is exactly full; two listed blocks plus 10 bytes gives
     * 2*1024+10 = 2058.
     */
    protected int getBufferLength()
      { return m_byteArrayList.size() * m_byteArrayCapacity + m_currentBytesRead; }
    
    protected byte[] getBufferCopy()
      {
        int destPosition = 0;
        byte[] buffer = new byte[ getBufferLength() ];
        Iterator iter = m_byteArrayList.iterator();
        while ( iter.hasNext() )
          {
            byte[] byteArray = (byte[]) iter.next();
            System.arraycopy( byteArray, 0, buffer, destPosition, byteArray.length );
            destPosition += byteArray.length;
          }
        System.arraycopy( m_current, 0, buffer, destPosition, m_currentBytesRead );
        return buffer;
      }

    public void close() throws IOException
      {
        Iterator iter = m_byteArrayList.iterator();
        while ( iter.hasNext() )
          {
            byte[] byteArray = (byte[]) iter.next();
            out.write( byteArray );
          }
        out.write( m_current, 0, m_currentBytesRead );
        releaseBuffer();
        super.close();
      }
    
    /**
     * Writes nothing, so a caller's flush never sends partial output ahead of close.
     */
    public void flush() throws IOException
      {}
    
    /**
     * FilterOutputStream.write(byte[]) forwards to write(b, 0, b.length), so the whole array goes
     * through the buffering override below.
     */
    public void write( byte[] b ) throws IOException
      { super.write( b ); }
    
    /**
     * Copies in pieces no larger than the room left in the current block. For example, 1500 bytes
     * into an empty buffer fill one 1024-byte block, which moves to the list, and the other 476 go
     * into a new block.
     */
    public void write( byte[] b, int off, int len ) throws IOException
      {
        boolean keepWriting = true;
        int length = len;
        while ( keepWriting )
          {
            if ( length == 0 )
              { keepWriting = false; }
            else
              {
                int available = m_byteArrayCapacity - m_currentBytesRead;
                int actual = Math.min( available, length );
                
                System.arraycopy( b, off, m_current, m_currentBytesRead, actual );
                
                off += actual;
                length -= actual;
                m_currentBytesRead += actual;
                
                increaseBufferIfNeeded();
              }
          }
      }

    public void write( int b ) throws IOException
      {
        m_current[ m_currentBytesRead ] = (byte) b;
        m_currentBytesRead++;
        increaseBufferIfNeeded();
      }    
  }
