package com.eldatra.common.util.misc;

import java.util.NoSuchElementException;

/**
 * Handles lines that have a variable number of characters in a token 
 * when the beginning of each token can be delimited by some special character. 
 * 
 */
public class VariableLengthStringTokenizer
{
    /**
     * The double quote character starts and ends a quoted region of a token, 
     * inside which delimiters are not matched. 
     */
    public static final char STRING_DELIMITER = '"';

    /**
     * The string to operate on.
     */
    private String str;
    
    /**
     * A string containing the characters to be used as delimiters.
     */
    private String delimiters;

    /**
     * Set to zero when the object is constructed and it is incremented 
     * by the call to skipDelimiters and nextToken.
     */
    private int currentPosition;

    /**
     * The number of characters in str.
     */
    private int maxPosition;
    
    /**
     * Constructs a string tokenizer using the default whitespace delimiters. 
     * Strings are considered to be delimited by the STRING_DELIMITER character 
     * and delimiters are matched outside of the string context.
     * 
     * @param aString String to be parsed.
     */
    public VariableLengthStringTokenizer(String aString) {
        // Called first so the two-argument constructor can then replace the default delimiters.
        resetOriginalDelimiters();
        str = aString;
        currentPosition = 0;
        // A null string throws NullPointerException here.
        maxPosition = aString.length();
    }

    /**
     * Constructs a string tokenizer for aString using delim as the 
     * set of delimiter characters.
     * 
     * @param aString String to be parsed.
     * @param delim the set of delimiters.
     */
    public VariableLengthStringTokenizer(String aString, String delim) {
        this(aString);
        delimiters = delim;
    }
    
    /**
     * Adds a collection of delimiters to the list of delimiters.
     */
    public void addDelimiters(String delim) {
        // Delimiters are matched one character at a time, so adding a character already present
        // changes nothing.
        delimiters += delim;
    }

    /**
     * Returns the next token starting at the current position and 
     * ending after the specified number of characters.
     * 
     * @param length The number of characters in the returned token.
     */
    public String nextSubstringAsToken(int length) {
        // Ignores delimiters and quotes; a length past the end throws
        // StringIndexOutOfBoundsException.
        String token = str.substring(currentPosition, currentPosition + length);
        currentPosition += length;
        return token;
    }
    
    /**
     * Returns the next token from the string.  
     * 
     * The characters in the substring between the current position of 
     * the tokenizer and the next delimiters form the next token.  The 
     * final token ends when we reach maxPosition.  The current position gets 
     * set to the character after the last character in the token when 
     * this method returns.  When nextToken returns a token it advances 
     * the tokenizer into its string so that the next call to nextToken starts 
     * at the character following the end of the current token.
     * 
     * @throws NoSuchElementException if a token can't be formed.
     * @returns a token starting at currentPosition of this object that 
     *  ends at the first character that matches the current delimiters
     *  when the current delimiters do not occur in the string quoted region
     *  bounded by STRING_DELIMITER.
     */
    public String nextToken() {
        // Tokens are separated by delimiters, so step over delimiters.
        skipDelimiters();
        // Thrown when only delimiters remain, e.g. for "   " with the default whitespace
        // delimiters.
        if (currentPosition >= maxPosition) {
            throw new NoSuchElementException();
        }
        int start = currentPosition;
        boolean keepReading = true;
        boolean inQuotes = false;
        
        while (keepReading) {
            // We are done when we run out of string to read.
            if (currentPosition >= maxPosition) {
                keepReading = false;
            } else {
                char currentChar = str.charAt(currentPosition);

                /* 
                 * If the string does not contain a quoted string, 
                 * inQuotes will be false and we stop if we find at 
                 * least one delimiter. If it does contain a quoted 
                 * string, then we keep going to the matching quote.
                 */
                if (!inQuotes && delimiters.indexOf(currentChar) >= 0) {
                    // The delimiter is not consumed; the next call skips it through
                    // skipDelimiters.
                    keepReading = false;
                }
                // Check to see if we have started or stopped matching a quoted string.
                if (currentChar == STRING_DELIMITER) {
                    // An unmatched quote keeps inQuotes true, so the token runs to the end of the
                    // string.
                    inQuotes = !inQuotes;
                }
            }
            // Move on to the next character.
            if (keepReading) {
                currentPosition += 1;
            }
        }
        return str.substring(start, currentPosition);
    }

    /**
     * Overrides the delimiters and calls nextToken.
     * 
     * @throws NoSuchElementException if a token can't be formed.
     * @returns a token starting at currentPosition of this object that 
     *  ends at the first character that matches a character in delim.
     */
    public String nextToken(String delim) {
        // The new delimiters stay in effect for later calls until resetOriginalDelimiters.
        delimiters = delim;
        return nextToken();
    }

    public void resetOriginalDelimiters() {
        delimiters = " \t\n\r\f";
    }

    /**
     * Advances the current position, skipping over any delimiters. 
     * 
     * If the tokenizer has reached the end of the string then maxPosition 
     * is the current position.
     */
    public void skipDelimiters() {
        // Leaves currentPosition equal to maxPosition when the rest is all delimiters.
        while (currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) >= 0) {
            currentPosition += 1;
        }
    }
}
