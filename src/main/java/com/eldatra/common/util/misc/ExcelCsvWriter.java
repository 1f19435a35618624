/*
 * Writes CSV records to a byte stream one field at a time: print emits a field with a comma before
 * it unless it starts the line, and printrs ends the record with CR LF and resets to the
 * start-of-line state.
 */
package com.eldatra.common.util.misc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Create a CSV file in Excel format.
 */

public class ExcelCsvWriter {
    private OutputStream m_s;
    private int m_state;
    private static final int STATE_BOL = 0;     // Beginning of line state.
    private static final int STATE_INLINE = 1;  // In-line state.
    private int m_depth;

    public ExcelCsvWriter(OutputStream s) {
        m_s = s;
        m_state = STATE_BOL;
        m_depth = 0;
    }

    public void print(String s) throws IOException {
        char[] chars = s.toCharArray();
        
        boolean needQuote = false;
        // A field holding a comma, quote, CR or LF is wrapped in quotes, and each inner quote is
        // doubled, so a"b is written as "a""b".
        for (int i = 0; i < chars.length; i++) {
            // Commas, quotes and embedded line breaks trigger quoting.
            if ((chars[i] == ',') || (chars[i] == '"') || (chars[i] == '\r') || (chars[i] == '\n')) {
                needQuote = true;
            }
        }

        if (m_state == STATE_INLINE) {
            m_s.write(',');
        }

        if (needQuote) {
            m_s.write('"');
        }

        // Quote double quotes.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if (c == '"') {
                m_s.write('"');
                m_s.write('"');
            } else if ((c < 0) || (c >= 256)) {
                throw new RuntimeException("No conversion implemented for: " + c);
            } else {
                m_s.write((byte) c);
            }
        }

        if (needQuote) {
            m_s.write('"');
        }

        m_state = STATE_INLINE;        
    }

    public void printrs() throws IOException {
        m_s.write('\r');
        m_s.write('\n');
        m_state = STATE_BOL;
    }        
    
    public void close() throws IOException {
        m_s.close();
    }
}
