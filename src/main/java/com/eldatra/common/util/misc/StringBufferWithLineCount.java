package com.eldatra.common.util.misc;

/**
 * A wrapper on StringBuffer which adds to the functionality of counting the lines as they are added.
 * It uses the following terms to identify line breaks which are discussed below.
 * <li>CR == '\r'</li>
 * <li>LF == '\n'</li>
 * <li>Window's Line Break == '\r\n'</li>
 * <li>UNIX Line break = '\n'</li>
 * <li>Mac Line Break  = '\r'</li>
 *
 */
public class StringBufferWithLineCount {
    private StringBuffer m_sb = new StringBuffer();
    private int m_lineBreakCount = 0;
    private int m_lastLineStart = 0;
    
    /**
     * saves the String into the buffer, counts the line breaks when it does.
     * @param str String to append to the buffer.
     * @return  this StringBufferWithLineCount so you can chain it.
     */
    public StringBufferWithLineCount append(String str){
        // Line breaks are counted before appending, because processLineBreaks computes positions
        // from the buffer length before this text is added.
        processLineBreaks(str);
        m_sb.append(str);
        return this;
    }
    
    /**
     * @return the number of lines counted.
     */
    public int lineCount() {
        // A trailing partial line counts as one more line: "a\nb" gives 1 break plus 1, that is 2,
        // while "a\n" gives 1.
        return m_lineBreakCount + (m_lastLineStart == m_sb.length() ? 0 : 1); 
    }
    
    /**
     * @return The buffered text, with its line breaks unchanged.
     */
    @Override
    public String toString(){
        return m_sb.toString();
    }
    
    private void processLineBreaks(String str) {
        for(int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            if (c == '\r') {
                m_lineBreakCount++;
                // Treats "\r\n" as one break by skipping the "\n". A "\r" at the end of one append
                // followed by "\n" at the start of the next is counted as two breaks.
                if (i + 1 < str.length() && str.charAt(i+1) == '\n') {
                    i++;
                }
                // Records where the next line starts in the whole buffer: the current buffer
                // length plus the position just after the break.
                m_lastLineStart = m_sb.length()+i+1;
            } else if (c == '\n') {
                m_lineBreakCount++;
                m_lastLineStart = m_sb.length()+i+1;
            }
        }
    }

}
