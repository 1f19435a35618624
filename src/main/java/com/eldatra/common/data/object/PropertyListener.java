/*
 * Callback through which objects receive PropertyEvent notifications.
 */
package com.eldatra.common.data.object;

import java.util.EventListener;

public interface PropertyListener extends EventListener {
	public void propertyChange( PropertyEvent event );
}
