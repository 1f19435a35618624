/*
 * Mutable holder for one public String field, null by default.
 */
package com.eldatra.common.persistence2;

public class StringHolder
{
	public String text;

	public StringHolder()
	{
	}

	public StringHolder(String value)
	{
		this.text = value;
	}
}
