package com.eldatra.common.informant;

import java.util.EventObject;

/**
 * An event that can be passed and captured by instances of the
 * DiagnosticListener interface.
 */

public class DiagnosticEvent extends EventObject
{

    /**
     * source must be non-null; EventObject throws IllegalArgumentException otherwise.
     */
    public DiagnosticEvent(Object source)
    {
        super(source);
    }

}
