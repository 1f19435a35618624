/*
 * Declares no methods; implementing it only tags a type.
 */
package com.eldatra.common.util.misc;

public interface Immutable
{
}
