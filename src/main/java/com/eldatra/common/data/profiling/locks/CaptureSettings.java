/*
 * Holds a single mutable on/off flag, false until setEnabled is called.
 */
package com.eldatra.common.data.profiling.locks;

public class CaptureSettings {

	private boolean m_enabled;

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled( boolean enabled ) {
		m_enabled = enabled;
	}
}
