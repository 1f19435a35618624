/*
 * Holds two values of independent types, fixed at construction and exposed only through getters.
 */
package com.eldatra.common.util.misc;

public class Pair<T1, T2>
{
    private T1 m_first;
    private T2 m_second;

    public Pair(T1 a_first, T2 a_second)
    {
        m_first = a_first;
        m_second = a_second;
    }

    public T1 getFirst()
    {
        return m_first;
    }

    public T2 getSecond()
    {
        return m_second;
    }
}
