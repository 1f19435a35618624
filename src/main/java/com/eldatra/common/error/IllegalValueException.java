package com.eldatra.common.error;

/**
 * An IllegalValueException is thrown when an attempt has been made
 * to set a value that is outside of some constraint.
 */
public class IllegalValueException extends FetchCheckedException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 */
	public IllegalValueException () {
		super();
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 */
	public IllegalValueException (String aMessage) {
		// The message is passed through unchanged, with no parameter or constraint formatting.
		super(aMessage);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aParameterName name of the violated parameter
	 * @param aConstraint description of the constraint thas has been
	 *			violated by the specified parameter value.
	 * @param aParameterValue the violated parameter value
	 */
	public IllegalValueException (
			String aParameterName, String aConstraint, Object aParameterValue) {
		// A null aParameterValue is rendered as "null" in the message. The message takes the form
		// "Parameter: x.  Constraint violated: y.  Value received: z".
		super(
			"Parameter: " + aParameterName + "." +
			"  Constraint violated: " + aConstraint + "." +
			"  Value received: " + String.valueOf(aParameterValue)
		);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 * @param aThrowable base exception that has been caught.
	 */
	public IllegalValueException (String aMessage, Throwable aThrowable) {
		// The original exception stays attached as the cause, so its stack trace is kept for
		// diagnosis.
		super(aMessage, aThrowable);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aThrowable base exception that has been caught.
	 */
	public IllegalValueException (Throwable aThrowable) {
		super(aThrowable);
	}
}
