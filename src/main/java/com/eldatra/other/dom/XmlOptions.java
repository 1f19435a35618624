/*
 * Holds a conversion level (MINIMUM, DEFAULT or MAXIMUM) and a map of named option values that
 * converters read back through typed getters. The level and the map are separate state: put and
 * remove touch only the map, the set methods only the level, and clear resets both.
 */
package com.eldatra.other.dom;

import java.util.HashMap;
import java.util.Set;

/**
 * Used to pass optional parameters to an XML converter.
 */
public class XmlOptions implements Cloneable
{
	/**
	 * The minimum level of XML conversion.
	 */
	public static final int MINIMUM = 1;

	/**
	 * The default level of XML conversion.
	 */
	public static final int DEFAULT = 2;

	/**
	 * The maximum level of XML conversion.
	 */
	public static final int MAXIMUM = 3;
	
	/**
	 * Values are stored boxed, so each typed getter casts back to the wrapper type its matching
	 * put overload stored.
	 */
	private HashMap m_map = new HashMap();
	private int m_type = DEFAULT;

	@Override
	public Object clone()
	{
		XmlOptions options = new XmlOptions();
		// HashMap.clone copies the map but not its values, so mutable values are shared between
		// original and copy.
		options.m_map = (HashMap)m_map.clone();
		options.m_type = m_type;
		return options;
	}

	@Override
	public String toString()
	{
		return "XMLOptions: Type=" + m_type + " " + m_map;
	}

	public void put(String key, Object value)
	{
		m_map.put(key, value);
	}

	public void put(String key, boolean value)
	{
		m_map.put(key, new Boolean(value));
	}

	public void put(String key, int value)
	{
		m_map.put(key, new Integer(value));
	}

	public void put(String key, double value)
	{
		m_map.put(key, new Double(value));
	}

	public boolean contains(String key)
	{
		return m_map.containsKey(key);
	}

	public void remove(String key)
	{
		m_map.remove(key);
	}

	public void clear()
	{
		m_map.clear();
		// Resetting the level too leaves a cleared instance in the same state as a newly
		// constructed one.
		setDefault();
	}

	public Set keySet()
	{
		// This is the map's live key view, so removing keys through it removes options.
		return m_map.keySet();
	}

	public Object get(String key)
	{
		return m_map.get(key);
	}

	public String getString(String key)
	{
		Object o = m_map.get(key);
		if (o == null)
		{
			return "";
		}
		else
		{
			return o.toString();
		}
	}

	public boolean getBoolean(String key)
	{
		Object o = m_map.get(key);
		if (o == null)
		{
			return false;
		}
		else
		{
			// A value stored under this key by a non-boolean put overload makes this cast throw
			// ClassCastException.
			return ((Boolean)o).booleanValue();
		}
	}

	public int getInt(String key)
	{
		Object o = m_map.get(key);
		if (o == null)
		{
			return Integer.MIN_VALUE;
		}
		else
		{
			return ((Integer)o).intValue();
		}
	}

	public double getDouble(String key)
	{
		Object o = m_map.get(key);
		if (o == null)
		{
			// Double.MIN_VALUE is the smallest positive double, not a negative value.
			return Double.MIN_VALUE;
		}
		else
		{
			return ((Double)o).doubleValue();
		}
	}

	public boolean isDefault() 
	{
		return m_type == DEFAULT;
	}

	public boolean isMinimum() 
	{
		return m_type == MINIMUM;
	}

	public boolean isMaximum() 
	{
		return m_type == MAXIMUM;
	}

	public void setDefault() 
	{
		m_type = DEFAULT;
	}

	public void setMinimum() 
	{
		m_type = MINIMUM;
	}

	public void setMaximum() 
	{
		m_type = MAXIMUM;
	}
}
