/*
 * Stand-in for a map with softly held values, which no registry serves under this name.
 * Hands on to Spring's ConcurrentReferenceHashMap, whose entries are held by soft references
 * unless told otherwise, so the collector may drop an entry when memory runs low; like a
 * HashMap, it holds null values.
 */
package com.eldatra.other.kabutz;

import org.springframework.util.ConcurrentReferenceHashMap;

public class SoftHashMap extends ConcurrentReferenceHashMap
{
}
