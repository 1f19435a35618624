package com.eldatra.other.dom;

import java.io.Serializable;

/**
 * The <code>XPathGeneratorStrategy</code> is a class that identifies how the XPath generator generates the XPath.
 */
public class XPathGeneratorStrategy implements Serializable
{
	/**
	 * Constant that indicates the XPath should be completely specified according to the document, from the root element
	 * all the way down to the given target node.
	 */
	public static final int PRECISION_COMPLETE = 0;

	/**
	 * Constant that indicates the XPath should be the minimal location in the document that identifies the given
	 * node uniquely.
	 */
	public static final int PRECISION_UNIQUE = 1;

	/**
	 * Constant that indicates the XPath should be a simple "//nodename" form.
	 */
	public static final int PRECISION_SIMPLE = 2;

	private int m_precision;

	/**
	 * The value is not checked against the three constants; an unknown value makes all three
	 * predicates false and XPathGenerator rejects it at use time.
	 */
	public XPathGeneratorStrategy(int precision)
	{
		m_precision = precision;
	}

	public boolean precisionIsComplete()
	{
		return (m_precision == PRECISION_COMPLETE);
	}

	public boolean precisionIsUnique()
	{
		return (m_precision == PRECISION_UNIQUE);
	}

	public boolean precisionIsSimple()
	{
		return (m_precision == PRECISION_SIMPLE);
	}
}
