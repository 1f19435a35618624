/*
 * Reads the name and value back as the first and second items of a GenericNameValuePair of
 * Strings.
 */
package com.eldatra.common.util.misc;

public class NameValuePair extends GenericNameValuePair<String>
{
	public NameValuePair(String a_name, String a_value)
	{
		super(a_name, a_value);
	}

	public String getName()
	{
		return getFirst();
	}

	public String getValue()
	{
		return getSecond();
	}
}
