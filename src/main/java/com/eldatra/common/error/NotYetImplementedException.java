package com.eldatra.common.error;

/**
 * A NotYetImplementedException is thrown when an attempt has been made
 * to execute a method that has not yet been implemented.
 */
public class NotYetImplementedException extends FetchRuntimeException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 */
	public NotYetImplementedException () {
		this(null);
	}
	/**
	 * Construct an instance of the receiver.
	 * @param aMessage message to describe the condition that
	 *			caused the exception.
	 */
	public NotYetImplementedException (String aMessage) {
		// The fixed sentence always comes first; the caller's text, if any, follows after two
		// spaces.
		super(buildMessage(aMessage));
	}
	private static String buildMessage (String aMessage) {
		String aFinalMessage = "Functionality has not been implemented yet.";
		// A null message gives only the fixed sentence, with no trailing "null".
		if (aMessage != null) {
			aFinalMessage = aFinalMessage + "  " + aMessage;
		}
		return aFinalMessage;
	}
}
