package com.eldatra.common.gui.mvc;

import java.util.EventListener;

import com.eldatra.common.data.object.PropertyEvent;

/**
 * Callback for the PropertyEvents a View fires.
 */
public interface ViewListener extends EventListener {
	/**
	 * Receives each PropertyEvent the View fires.
	 */
	public void viewChange( PropertyEvent event );
}
