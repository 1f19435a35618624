package com.eldatra.common.data.collection.listenable;

import java.util.HashMap;
import java.util.Map;

/**
* ListenableMap
* Listenable map backed by a HashMap unless another map is given
*/
public class ListenableMap extends AbstractListenableMap {
	/**
	* Constructor
	*/
	public ListenableMap( ) {
		// With no map given, a new HashMap backs this map.
		this( new HashMap() );
	}

	/**
	* Constructor
	*/
	public ListenableMap( Map map ) {
		super( map );
	}
}
