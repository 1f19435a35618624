/*
 * Unchecked exception for misuse of DbSession transaction and connection ordering.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

public class DbSessionException extends FetchRuntimeException {
    public DbSessionException(String s) {
        super(s);
    }

    public DbSessionException(Throwable aThrowable) {
        super(aThrowable);
    }
}
