/*
 * Declares a key of any type plus a display string.
 */
package com.eldatra.common.util.misc;

public interface KeyedObject
{
	public Object getKey();

	public String toDisplayString();
}
