/*
 * Unchecked exception for database transaction failures; each constructor passes straight to the
 * matching FetchRuntimeException constructor.
 */
package com.eldatra.common.error;

public class DatabaseTransactionException extends FetchRuntimeException
{

    public static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public DatabaseTransactionException()
    {
        // A fixed message is always set here, so getMessage never falls back to the class name for
        // exceptions built this way.
        super("Unexpected exception in database transaction.");
        
    }

    /**
     * @param message
     */
    public DatabaseTransactionException(String message)
    {
        super(message);
        
    }

    /**
     * @param message
     * @param aThrowable
     */
    public DatabaseTransactionException(String message, Throwable aThrowable)
    {
        super(message, aThrowable);
        
    }

    /**
     * @param aThrowable
     */
    public DatabaseTransactionException(Throwable aThrowable)
    {
        super(aThrowable);
        
    }

}
