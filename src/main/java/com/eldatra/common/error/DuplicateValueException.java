/*
 * Unchecked exception for a value that is already present in a named set.
 */
package com.eldatra.common.error;

public class DuplicateValueException extends FetchRuntimeException {

	public DuplicateValueException() {
		super();
	}

	public DuplicateValueException(String message) {
		super(message);
	}

	public DuplicateValueException(String aDuplicateValue, String aSetName) {
		// For example, ("42", "ids") gives "Value: 42 already exists in ids."
		super("Value: " + aDuplicateValue + " already exists in " + aSetName + ".");
	}

	public DuplicateValueException(String message, Throwable aThrowable) {
		super(message, aThrowable);
	}

	public DuplicateValueException(Throwable aThrowable) {
		super(aThrowable);
	}

}
