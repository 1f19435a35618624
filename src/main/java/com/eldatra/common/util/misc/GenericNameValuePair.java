package com.eldatra.common.util.misc;

/**
 * A name-value pair, where the value can be any object.
 */
public class GenericNameValuePair<T> extends Pair<String,T> {

	/**
	 * The name is the pair's first element and the value is its second.
	 */
	public GenericNameValuePair(String a_name, T a_value) {
		super(a_name, a_value);
		}
	
	public String getName() { return getFirst(); }
	public T getValue() { return getSecond(); }
	
}
