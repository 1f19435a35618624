/*
 * Checked exception that UnitConverter throws when input can't be parsed or converted; each
 * constructor hands its message and cause straight to FetchCheckedException.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchCheckedException;

public class UnitConverterCheckedException extends FetchCheckedException {

	public UnitConverterCheckedException() {
		super();
	}

	public UnitConverterCheckedException(String aMessage) {
		super(aMessage);
	}

	public UnitConverterCheckedException(String aMessage, Throwable aThrowable) {
		super(aMessage, aThrowable);
	}

	public UnitConverterCheckedException(Throwable aThrowable) {
		super(aThrowable);
	}

}
