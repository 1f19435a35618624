/*
 * Declares a String name plus a display string for implementers.
 */
package com.eldatra.common.util.misc;

public interface NamedObject
{
	public String getName();
	public String toDisplayString();
}
