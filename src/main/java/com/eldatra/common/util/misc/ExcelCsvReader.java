package com.eldatra.common.util.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * ExcelCsvReader -- simple parser for csv files in Excel format.  Excel dialect
 * of csv files is the same UNLESS there is are fields containing the field 
 * separator, ',', and those field values are quoted, an embeded double quote, '"',
 * must be doubled (i.e., a double quote inside a field value must be represented
 * by the sequence: "").
 */

public class ExcelCsvReader {
    private BufferedReader m_in;
    private String m_nextLine;
    private StringBuffer m_nextField;
    private int m_nextCharIndex;
    private boolean m_seenComma;

    public ExcelCsvReader(Reader in) throws IOException {
        m_in = new BufferedReader(in);
        // Primes the first line, so hasNextRecord() is already correct before the first
        // nextRecord() call.
        nextRecord();
    }

    public boolean hasNextRecord() {
        return m_nextLine != null;
    }

    /**
     * Returns the line read on the previous call and reads ahead one line. It also parses the
     * first field of the new line, so hasNextField() is valid right away.
     */
    public String nextRecord() throws IOException {
        String t = m_nextLine;
        m_nextLine = m_in.readLine();
        m_nextCharIndex = 0;
        // Starting with true makes an empty line yield one empty field rather than none.
        m_seenComma = true;
        nextField();
        return t;
    }

    public boolean hasNextField() {
        return m_nextField != null;
    }

    /**
     * Returns the field parsed on the previous call and parses one field ahead. Returns null once
     * the line is exhausted.
     */
    public String nextField() {
        String t = m_nextField != null ? m_nextField.toString() : null;
        if (m_nextLine == null) {
            // Do nothing.
        } else if (m_nextCharIndex < m_nextLine.length()) {
            char c = m_nextLine.charAt(m_nextCharIndex);

            if (c == '"') {
                m_nextCharIndex++;         // Skip quote.
                nextQuotedField();
            } else {
                nextPlainField();
            }

            if (m_nextCharIndex < m_nextLine.length()) {
                c = m_nextLine.charAt(m_nextCharIndex);
                if (c == ',') {
                    m_nextCharIndex++;     // Skip comma.
                }
                // A comma was consumed, so the end of the line still owes one empty field. For
                // example, "a," gives "a" and then "".
                m_seenComma = true;
            } else {
                m_seenComma = false;
            }
        } else if (m_seenComma) {
            nextPlainField();
            m_seenComma = false;
        } else {
            m_nextField = null;  // Reached the end of the line.
            m_seenComma = false;
        }
        return t;
    }

    private void nextQuotedField() {
        m_nextField = new StringBuffer();

        while (m_nextCharIndex < m_nextLine.length()) {
            char c = m_nextLine.charAt(m_nextCharIndex++);

            if (c != '"') {
                m_nextField.append(c);
            } else if (m_nextCharIndex >= m_nextLine.length()) {
                // String ends in quote (not doubled quote).
            } else if (m_nextLine.charAt(m_nextCharIndex) != '"') {
                // Found end of matching quotes.
                break;
            } else { // Found doubled quote.
                // A doubled quote adds a single '"' to the field.
                m_nextField.append(m_nextLine.charAt(m_nextCharIndex++));
            }
        }
    }

    private void nextPlainField() {
        m_nextField = new StringBuffer();

        while (m_nextCharIndex < m_nextLine.length()) {
            char c = m_nextLine.charAt(m_nextCharIndex);

            if (c == ',') {
                break;       // Found the end of the field.
            }

            m_nextCharIndex++;
            m_nextField.append(c);
        }
    }
}
