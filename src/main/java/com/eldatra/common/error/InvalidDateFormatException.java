package com.eldatra.common.error;

/**
 * An InvalidDateFormatException is thrown when an attempt has been made
 * to convert a string into a date using an invalid date format.
 */
public class InvalidDateFormatException extends FetchRuntimeException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 */
	public InvalidDateFormatException () {
		// This is unchecked, unlike the sibling IllegalValueException, so callers need not declare
		// or catch it.
		super();
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 */
	public InvalidDateFormatException (String aMessage) {
		super(aMessage);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 * @param aThrowable base exception that has been caught.
	 */
	public InvalidDateFormatException (String aMessage, Throwable aThrowable) {
		// Pass the underlying parse failure as the cause so its details are not lost.
		super(aMessage, aThrowable);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aThrowable base exception that has been caught.
	 */
	public InvalidDateFormatException (Throwable aThrowable) {
		// The message is left to the superclass when only a cause is given.
		super(aThrowable);
	}
}
