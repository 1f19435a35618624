/*
 * Checked exception for configuration errors, so callers must catch or declare it.
 */
package com.eldatra.common.error;

/**
 *
 * Exception that is thrown for a configuration error.
 */
public class FetchConfigurationException extends FetchCheckedException
{

	public FetchConfigurationException() {
		// With no message or cause, getMessage falls back to the class name.
		super();
	}

	public FetchConfigurationException(String message) {
		super(message);
	}

	public FetchConfigurationException(String message, Throwable aThrowable) {
		super(message, aThrowable);
	}

	public FetchConfigurationException(Throwable aThrowable) {
		super(aThrowable);
	}
}
