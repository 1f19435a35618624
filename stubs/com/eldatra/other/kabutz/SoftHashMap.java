/*
 * Stand-in for a map with softly held values, which no registry serves under this name.
 * Hands on to commons-collections' ReferenceMap: keys held hard, values soft, so the collector
 * may drop a value when memory runs low and its entry goes with it.
 */
package com.eldatra.other.kabutz;

import org.apache.commons.collections.map.ReferenceMap;

public class SoftHashMap extends ReferenceMap
{
	public SoftHashMap()
	{
		super(ReferenceMap.HARD, ReferenceMap.SOFT);
	}
}
