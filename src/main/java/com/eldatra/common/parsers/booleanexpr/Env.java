/*
 * Resolves the path names used in expressions to string values.
 */
package com.eldatra.common.parsers.booleanexpr;

public interface Env
{
	public String stringValue(String key);
}
