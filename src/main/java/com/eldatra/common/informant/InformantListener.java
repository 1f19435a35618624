/*
 * Marker listener type with no methods; it only extends EventListener.
 */
package com.eldatra.common.informant;

import java.util.EventListener;

public interface InformantListener extends EventListener {
}
