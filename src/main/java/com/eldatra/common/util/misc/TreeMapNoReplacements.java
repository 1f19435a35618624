package com.eldatra.common.util.misc;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Extends {@link TreeMap} to throw an exception if an attempt is made to put a key which is already in the TreeMap.
 * 
 */

public class TreeMapNoReplacements extends TreeMap {

    public TreeMapNoReplacements() {
        super();
    }

    public TreeMapNoReplacements(Comparator c) {
        super(c);
    }

    public TreeMapNoReplacements(Map m) {
        super(m);
    }

    public TreeMapNoReplacements(SortedMap m) {
        super(m);
    }
    
    public Object getElementAt(int i) {
    	// Copies all values into a new Vector on every call, so each lookup costs time linear in
    	// the map size; an index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
    	return new Vector(values()).elementAt(i);
    }
    
    /**
     * Iterates the values, not the keys, in key order.
     */
    public Iterator iterator() {
    	return values().iterator();
    }
    
    public void put(KeyedObject anObject) {
    	put(anObject.getKey(), anObject);
    }
    
    public void put(KeyedObject anObject, String aSetName) {
    	put(anObject.getKey(), anObject, aSetName);
    }

    /**
     * Put aValue with aKey. If aKey already exists then aValue is not put and throws a
     * ReplacementAttemptedException.
     */
    public Object put(Object aKey, Object aValue) throws ReplacementAttemptedException {
        return put(aKey, aValue, "");
    }
    
    public Object put(Object aKey, Object aValue, String aSetName) throws ReplacementAttemptedException {
        // The check runs before any insert, so a duplicate key leaves the map unchanged.
        if(containsKey(aKey)) {
            // aKey.toString() throws NullPointerException for a null key.
            throw new ReplacementAttemptedException(aKey.toString(), aSetName);
        }
        super.put(aKey, aValue);
        // Always null because a prior value would have caused the throw above.
        return null;    // There was no previous value with this key in the set.
    }

    public void putAll(Map aMap) {
    	// Entries are put one at a time, so a duplicate partway through leaves the earlier entries
    	// already added.
    	Iterator anIterator = aMap.keySet().iterator();
    	while(anIterator.hasNext()) {
    		Object aKey = anIterator.next();
    		put(aKey, aMap.get(aKey));
    	}
    }
    
    public String toString() {
    	return toDisplayString();
    }
    
    public String toDisplayString() {
    	// For an empty map the result is the empty string.
    	String aString = "";
    	Iterator anIterator = iterator();
    	while(anIterator.hasNext()) {
    		Object anObject = anIterator.next();
    		if(anObject instanceof KeyedObject) {
    			aString = aString + ((KeyedObject)anObject).toDisplayString();
    		}
    		else {
    			aString = aString + anObject.toString();
    		}
    		if(anIterator.hasNext()) {
    			aString = aString + ", ";
    		}
    	}
    	return aString;
    }
}
