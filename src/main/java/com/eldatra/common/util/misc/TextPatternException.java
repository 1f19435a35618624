package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchCheckedException;

/**
 * An exception to be thrown upon finding an invalid pattern in text.
 *
 */
public class TextPatternException extends FetchCheckedException
{


    //
    // CONSTRUCTORS
    //

    /**
     * Creates a new invalid text pattern exception without a detailed message.
     */
    public TextPatternException()
    {
        // Unlike ReplacementAttemptedException, this extends FetchCheckedException, so callers
        // must declare or catch it.
        super();
    }


    /**
     * Creates a new invalid text pattern exception with a detailed message.
     *
     * @param aMessage      The detailed invalid text pattern message.
     */
    public TextPatternException(String aMessage)
    {
        super(aMessage);
    }


    /**
     * Creates a new invalid text pattern exception with a detailed message
     * and an encapsulated exception.
     *
     * @param aMessage      The detailed invalid text pattern message.
     * @param aThrowable    The exception encapsulated in this exception.
     */
    public TextPatternException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }


    /**
     * Creates a new invalid text pattern exception with an encapsulated
     * exception.
     *
     * @param aThrowable    The exception encapsulated in this exception.
     */
    public TextPatternException(Throwable aThrowable)
    {
        super(aThrowable);
    }

}
