package com.eldatra.other.dom;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * Unchecked DOM exception that passes along a descriptive message,
 * and/or a causing Throwable, when needed.
 */
public class FetchDOMRuntimeException extends FetchRuntimeException {

	/**
	 * Unchecked wrapper for DOM failures, with a message or a cause.
	 */
	public FetchDOMRuntimeException() {
		super();
	}

	public FetchDOMRuntimeException(String aDescription) {
		super(aDescription);
	}

	public FetchDOMRuntimeException(Throwable aCause) {
		super(aCause);
	}
}
