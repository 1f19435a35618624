package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * An exception to be throw when a replacement is attempted, but replacement is 
 * not allowed.  
 */
public class ReplacementAttemptedException extends FetchRuntimeException  
{


    //
    // CONSTRUCTORS
    //

	/**
	 * Creates a new replacement attempted exception without a detailed message.
	 */
	public ReplacementAttemptedException()
	{
		// No message and no cause; the other constructors pass a message, a cause or both to
		// FetchRuntimeException.
		super();
	}


	/**
	 * Creates a new replacement attempted exception with a detailed message.
     *
	 * @param aMessage      The detailed replacement attempted message
	 */
	public ReplacementAttemptedException(String aMessage)
	{
		super(aMessage);
	}


	/**
	 * Creates a new replacement attempted exception with the specified value that 
     * already exists and the name of the set the duplicate value was attempted 
     * to be added to.
     *
     * @param aDuplicateValue       The duplicate value
     * @param aSetName              The name of the set to which the duplicate
     *                              value already exists in
	 */
	public ReplacementAttemptedException(String aDuplicateValue, String aSetName)
	{
		// Builds the message from the duplicate value and set name, e.g. "Value: x already exists
		// in names.".
		super("Value: " + aDuplicateValue + " already exists in " + aSetName + ".");
	}


	/**
	 * Creates a new replacement attempted exception with a detailed message and 
     * an encapsulated exception.
     *
	 * @param aMessage      The detailed replacement attempted message
	 * @param aThrowable    The exception encapsulated in this exception
	 */
	public ReplacementAttemptedException(String aMessage, Throwable aThrowable)
	{
		super(aMessage, aThrowable);
	}


	/**
	 * Creates a new replacement attempted exception with an encapsulated 
     * exception.
     *
	 * @param aThrowable    The exception encapsulated in this exception
	 */
	public ReplacementAttemptedException(Throwable aThrowable)
	{
		super(aThrowable);
	}

}
