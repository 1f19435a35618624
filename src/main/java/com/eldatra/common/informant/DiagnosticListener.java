package com.eldatra.common.informant;

import java.util.EventListener;

/**
 * Interface implemented by classes that can <code>capture</code>
 * DiagnosticEvents.
 */

public interface DiagnosticListener extends EventListener
{

}
