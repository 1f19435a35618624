package com.eldatra.common.error;

/**
 * An UnknownKindException is thrown when an attempt has been made
 * to set a value that is outside of some constraint.
 */
public class UnknownKindException extends FetchCheckedException {
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Construct an instance of the receiver.
	 * @param theExpectedValues what are the known kind values?
	 * @param theParameterName name of the unknown kind parameter
	 * @param theActualValue the value that was supplied
	 */
	public UnknownKindException (
			String theParameterName, String theExpectedValues, int theActualValue) {
		// The expected values are joined without a space after the colon, so callers should supply
		// any leading space.
		super(
			"Expecting one of:" + theExpectedValues
				+ " for parameter " + theParameterName
				+ ".  Value received: " + theActualValue
		);
	}
}
