/*
 * Keeps values in an array that starts with 10 slots and doubles when full. m_size counts the used
 * slots and bounds both get and the inner iterator.
 */
package com.eldatra.common.util.misc;

/**
 * A growable list of int values, without boxing.
 */
public class IntList
{
	private int[] m_values = new int[10];
	private int m_size = 0;

	public void add(int value)
	{
		if (m_size == m_values.length)
		{
			// For example, the eleventh add grows the array from 10 to 20 slots.
			int[] values = new int[m_size * 2];
			System.arraycopy(m_values, 0, values, 0, m_size);
			m_values = values;
		}
		m_values[m_size++] = value;
	}

	public int get(int index)
	{
		// The check is against m_size, not the array length, so spare slots are never read.
		if (index < 0 || index >= m_size)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", size: " + m_size);
		}
		return m_values[index];
	}

	public int size()
	{
		return m_size;
	}

	public Iterator iterator()
	{
		return new Iterator();
	}

	public class Iterator
	{
		private int m_next = 0;

		public boolean hasNext()
		{
			// m_size is read live, so values added during iteration are still reached.
			return m_next < m_size;
		}

		public int next()
		{
			return get(m_next++);
		}
	}
}
