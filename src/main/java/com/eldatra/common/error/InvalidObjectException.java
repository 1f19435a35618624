package com.eldatra.common.error;

/**
 * An InvalidObjectException is thrown when a method has been given
 * an invalid object or a caller has been given an invalid object
 * that was not caught by the method.
 */
public class InvalidObjectException extends FetchCheckedException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 */
	public InvalidObjectException () {
		// This is a checked exception, so any method that throws it must declare it.
		super();
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 */
	public InvalidObjectException (String aMessage) {
		super(aMessage);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 * @param aThrowable base exception that has been caught.
	 */
	public InvalidObjectException (String aMessage, Throwable aThrowable) {
		// The caught exception is kept as the cause for stack traces.
		super(aMessage, aThrowable);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aThrowable base exception that has been caught.
	 */
	public InvalidObjectException (Throwable aThrowable) {
		// Wraps a caught exception with no message of its own.
		super(aThrowable);
	}
}
