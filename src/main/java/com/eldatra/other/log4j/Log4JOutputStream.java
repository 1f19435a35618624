/*
 * Turns characters written to an OutputStream into log4j calls at a chosen level on one logger. In
 * buffered mode, which the constructor always selects, characters collect until CR or LF, and then
 * the line is logged and the buffer cleared. close logs whatever is left. m_previous links
 * consecutive writes so that a CR LF pair ends only one line. Each byte is cast straight to a
 * char.
 */
package com.eldatra.other.log4j;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4JOutputStream extends OutputStream {

    
    private Logger m_logger;
    private Level m_level;
    
    // Default is true
    private boolean m_usingBuffer;
    
    private StringBuffer m_stringBuffer;
    
    /**
     * Starts as NUL, so an LF written first is never taken as the second half of a CR LF pair.
     */
    private char m_previous; 

    
    
    

    public Log4JOutputStream(Logger logger, Level level) {
        m_logger = logger;
        m_level = level;
        
        m_usingBuffer = true;
        
        if (m_usingBuffer) {
            m_stringBuffer = new StringBuffer();
        }
        
        m_previous = '\0';
    }

    public Logger getLogger() {
        return m_logger;
    }

    public Level getLevel() {
        return m_level;
    }

    public void setLevel(Level level) {
        m_level = level;
    }

    public boolean isUsingBuffer() {
        return m_usingBuffer;
    }
    
    private void appendToBuffer(char character) {
        m_stringBuffer.append(character);
    }

    private void clearBuffer() {
        m_stringBuffer.delete(0, m_stringBuffer.length());
    }
    
    /**
     * Logs even an empty buffer: writing "a\n\n" logs "a" and then "".
     */
    public void writeBuffer() throws IOException {
        
        if (isUsingBuffer()) {
            log(m_stringBuffer.toString());
            clearBuffer();
        }
        
    }
    
    private void log(String message) {
        // When the level is disabled nothing is logged, but writeBuffer still clears the buffer.
        if (m_logger.isEnabledFor(m_level)) {
            m_logger.log(m_level, message);
        }
    }
    
    @Override
    public void flush() throws IOException {
        // In buffered mode flush does nothing, so a partial line stays held until a line end or
        // close.
        if (!isUsingBuffer()) {
            super.flush();
        }
    }

    @Override
    public void close() throws IOException {
        writeBuffer();
        super.close();
    }

    @Override
    public void write(int i) throws IOException {
        
        char character = (char) i;

        if (isUsingBuffer()) {
            
            // Example "ab\r\n": 'a' and 'b' are buffered, '\r' logs "ab", and '\n' after '\r' is
            // skipped, giving one message. A lone CR or LF each end a line.
            if (character == '\n' && m_previous == '\r') {
                // Second half of a CR LF pair: the line was already written
            } else {
            
                if (character == '\r' || character == '\n') {
                    writeBuffer();                    
                } else {
                    appendToBuffer(character);
                }

            }            
            
        } else {
            // Unbuffered, every character becomes its own log message.
            log(String.valueOf(character));
        }
        
        // Updated on every path, so the CR LF test always sees the character written just before.
        m_previous = character;        
        
    }

}
