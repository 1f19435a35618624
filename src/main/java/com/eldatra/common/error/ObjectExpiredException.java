package com.eldatra.common.error;

/**
 * An ObjectExpiredException is thrown when a method has been given
 * an object that is stale.
 */
public class ObjectExpiredException extends FetchCheckedException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 */
	public ObjectExpiredException () {
		// This is checked, so callers handling stale objects must declare or catch it.
		super();
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 */
	public ObjectExpiredException (String aMessage) {
		super(aMessage);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 * @param aThrowable base exception that has been caught.
	 */
	public ObjectExpiredException (String aMessage, Throwable aThrowable) {
		// Keeps the underlying failure as the cause.
		super(aMessage, aThrowable);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aThrowable base exception that has been caught.
	 */
	public ObjectExpiredException (Throwable aThrowable) {
		// Wraps a caught exception with no message of its own.
		super(aThrowable);
	}
}
