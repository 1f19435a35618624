package com.eldatra.common.util.javax;

import com.eldatra.common.util.misc.IntList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Collections {

/**
 * Collections
 * 
 * Contains static methods for manipulating and working with lists.
 * 
 */

  private Collections() { }

	public static String asCommaDelimitedString(IntList aCollection) {
		return asDelimitedString(aCollection, ",");
	}
	
	public static String asCommaDelimitedString(Collection aCollection) {
		return asDelimitedString(aCollection, ",");
	}
	
	public static String asDelimitedString(IntList aCollection, String delimiter) {
		StringBuffer b = new StringBuffer();
		IntList.Iterator i = aCollection.iterator();
		while (i.hasNext()) {
			int object = i.next();
			
			b.append(object);
			
			if (i.hasNext()) {
				b.append(delimiter);
			}
		}
		
		return b.toString();
	}
	
	public static String asDelimitedString(Collection aCollection, String delimiter) {
		StringBuffer b = new StringBuffer();
		Iterator i = aCollection.iterator();
		while (i.hasNext()) {
			Object object = i.next();
			
			b.append(object);
			
			if (i.hasNext()) {
				b.append(delimiter);
			}
		}
		
		return b.toString();
	}


	/**
	 * Returns a List of the individual Objects of the String, which 
	 * have been demliminated by a comma.
   * 
   * @param aDelimitedString
   *          List of individual Strings with comma
   * @return List of individual Strings
	 */
	public static List fromCommaDelimitedString(String aDelimitedString) {
		return fromDelimitedString(aDelimitedString, ",");
	}
	
	public static IntList intListFromCommaDelimitedString(String aDelimitedString) {
		return intListFromDelimitedString(aDelimitedString, ",");
	}


	/**
	 * Returns a List of the individual Objects of the String, which 
	 * have been demliminated by the delimeter.
   * 
   * @param aDelimitedString
   *          List of individual Strings with delimiter
   * @param delimiter
   *          delimiter to split the list
   * @return List of individual Strings as per the delimiter
	 */
	public static List fromDelimitedString(String aDelimitedString, String delimiter) {
		List results = new ArrayList();
		
		// StringTokenizer treats each character of delimiter as its own separator and skips empty
		// tokens. So "a,,b" gives [a, b], and an empty string gives an empty list.
		StringTokenizer st = new StringTokenizer(aDelimitedString, delimiter, false);
		while (st.hasMoreTokens()) {
			results.add(st.nextToken());
		}
		
		return results;
	}
	
	public static IntList intListFromDelimitedString(String aDelimitedString, String delimiter) {
		IntList results = new IntList();
		
		StringTokenizer st = new StringTokenizer(aDelimitedString, delimiter, false);
		while (st.hasMoreTokens()) {
			// Tokens are not trimmed, so " 2" throws NumberFormatException.
			int value = Integer.parseInt(st.nextToken());
			results.add(value);
		}
		
		return results;
	}

	/**
	 * Returns an array of the elements of the Collection surrounded by 
	 * quotation marks.
   * 
   * @param aCollection
   *          An arrayList of elements
   * @return An arrayList of Strings of the elements surrounded by quotation marks
	 */
	public static ArrayList asQuotedElements(ArrayList aCollection) {
		
		ArrayList newList = new ArrayList(aCollection.size());

		Iterator i = aCollection.iterator();
		while (i.hasNext()) {
			newList.add("\""+i.next().toString()+"\"");
		}
		
		return newList;
	}

	public static String asSpaceDelimitedString(IntList aCollection) {
		return asDelimitedString(aCollection, " ");
	}
	
	public static String asSpaceDelimitedString(Collection aCollection) {
		return asDelimitedString(aCollection, " ");
	}
	
	/**
	 * Returns an array of the Strings of the elements of the Collection with 
	 * surrounding quotation marks removed.
   * 
   * @param aCollection
   *          An arrayList of elements surrounded by quotation marks
   * @return An arrayList of Strings of the elements without surrounding quotation marks
	 */
	public static ArrayList asUnquotedStrings(ArrayList aCollection) {
		
		ArrayList newList = new ArrayList(aCollection.size());

		Iterator i = aCollection.iterator();
		while (i.hasNext()) {
			String aString = i.next().toString();
			
			int start = 0;
			// Removes at most one quote at each end. Checking end > start keeps a lone "\"" from
			// being trimmed twice, so it becomes "".
			if (aString.length() > 0 && aString.charAt(start) == '\"') {
				start++;
			}
				
			int end = aString.length();
			if (end > start && aString.charAt(end-1) == '\"') {
				end--;
			}
			
			newList.add(aString.substring(start, end));
		}
		
		return newList;
	}


	public static HashSet getDifference(HashSet aCollection, HashSet anotherCollection) {
        HashSet result = new HashSet();
        Iterator i = aCollection.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (!anotherCollection.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }


	public static int getDifferenceSize(HashSet aCollection, HashSet anotherCollection) {
        int count = 0;
        Iterator i = aCollection.iterator();
        while (i.hasNext()) {
            if (!anotherCollection.contains(i.next())) {
                count++;
            }
        }
        return count;
    }


	public static HashSet getIntersection(HashSet aCollection, HashSet anotherCollection) {
        HashSet result = new HashSet();
        Iterator i = aCollection.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (anotherCollection.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }


	public static int getIntersectionSize(HashSet aCollection, HashSet anotherCollection) {
        int count = 0;
        Iterator i = aCollection.iterator();
        while (i.hasNext()) {
            if (anotherCollection.contains(i.next())) {
                count++;
            }
        }
        return count;
    }


	public static HashSet getUnion(HashSet aCollection, HashSet anotherCollection) {
		// Cloning keeps the first set unchanged, and addAll then ignores elements it already
		// holds.
		HashSet result = (HashSet)aCollection.clone();
		result.addAll(anotherCollection);
		return result;
	}


	public static int getUnionSize(HashSet aCollection, HashSet anotherCollection) {
		// Counts only the elements of anotherCollection missing from aCollection, so a shared
		// element is counted once. With {1,2} and {2,3} this gives 2 + 1 = 3.
		return aCollection.size() + getDifferenceSize(anotherCollection, aCollection);
	}


	public static String toString(Collection collection) {
		return toString(collection, collection.size(), "");
	}


	public static String toString(Collection collection, int itemsToDisplay) {
		return toString(collection, itemsToDisplay, "");
	}


	public static String toString(Collection collection, int itemsToDisplay, String delimiter) {
		StringBuffer b = new StringBuffer();
		Iterator iter = collection.iterator();

		// The delimiter depends on whether the whole collection has more elements, not on the
		// display limit. So with a limit of 2 on [a,b,c] and "," the result is "a,b," with a
		// trailing delimiter.
		for (int i=0; i<itemsToDisplay && iter.hasNext(); i++) {
			b.append(iter.next());

			if (iter.hasNext()) {
				b.append(delimiter);
			}
		}

		return b.toString();
	}


	public static boolean identityContains(Collection aCollection, Object anElement) {
		Iterator i = aCollection.iterator();
		while (i.hasNext()) {
			// Matches by reference (==), not equals(), so an equal but distinct object is not
			// found.
			if (i.next() == anElement) {
				return true;
			}
		}

		return false;
	}


	public static int identityIndexOf(List aList, Object anElement) {
		int n = 0;
		Iterator i = aList.iterator();
		while (i.hasNext()) {
			if (i.next() == anElement) {
				return n;
			}
			n++;
		}

		return -1;
	}
	
	

	/**
	 * The cross product of a list of lists is a list of every permutation
	 * of the original one dimension list.i.e. , aListOfLists=((1, 2),
	 * (3, 4), (5, 6))
	 * 
	 * the result becomes:
	 * 
	 * [[1, 3, 5],
	 * [1, 3, 6],
	 * [1, 4, 5],
	 * [1, 4, 6],
	 * [2, 3, 5],
	 * [2, 3, 6],
	 * [2, 4, 5],
	 * [2, 4, 6]]
   * 
   * @param aListOfLists
   *          A multidimensional array of arrays
   * @return a table or array of arrays of every permutation of original aListOfLists
	 */ 
        
	public static List crossProduct(List aListOfLists) {
		List results = new ArrayList();
		// The first inner list starts one row per item. Each later list multiplies the row count
		// by its size, so 2, 2 and 2 items make 8 rows.
		boolean first = true;
		
		Iterator i = aListOfLists.iterator();
		while (i.hasNext()) {
			List innerList = (List)i.next();
			
			// If this inner list is empty, then return an empty list of results.
			if (innerList.isEmpty()) {
				// An empty inner list gives no combinations at all, even when the other lists have
				// items.
				return new ArrayList();
			}
			
			if (first) {
				first = false;
				
				Iterator j = innerList.iterator();
				while (j.hasNext()) {								
					Object aListItem = j.next();
					
					List aResultRow = new ArrayList();
					aResultRow.add(aListItem);
					
					results.add(aResultRow);
				}				
			}
			else {
				// A one-element list adds no new rows, so each row is extended in place and
				// nothing is copied.
				if (innerList.size() == 1) {
					Iterator k = results.iterator();
					while (k.hasNext()) {
						List aResultRow = (List)k.next();
						aResultRow.add(innerList.get(0));
					}
				}
				else {
					List newResults = new ArrayList();
										
					Iterator k = results.iterator();
					while (k.hasNext()) {
						List aResultRow = (List)k.next();
					
						Iterator l = innerList.iterator();
						while (l.hasNext()) {
							Object aListItem = l.next();
							
							// Each combination needs its own copy. If rows were shared, appending
							// an item would change every row built from the same prefix.
							List aResultRowCopy = new ArrayList(aResultRow);
							
							aResultRowCopy.add(aListItem);
							
							newResults.add(aResultRowCopy);
						}
					}			
					
					results = newResults;		
				}
			}
		}		
		return results;
	}


	/**
	 * This method reverses the order items in a list.
	 */
	public static List reverseOrder(List a_list) {
	
		// Reverses the caller's list in place and returns that same list. When the size is odd,
		// the middle element stays where it is.
		List reveredList = a_list;
	
		// Find the half size of the list
		final int halfSize = reveredList.size() / 2;
		
		// Iterate over the lists
		for (int i = 0; i < halfSize; i++) {
		
			// Hold the object value of the start
			final Object temObject = reveredList.get(i);

			// Move the end to the start
			reveredList.set(i, reveredList.get(reveredList.size() - i - 1));
		
			// Move the start to the end
			reveredList.set(reveredList.size() - i - 1, temObject);
		}
		
		return reveredList;

	}


	/**
	 * This method returns true if all the values in a list are the same
	 */
	public static boolean hasSameValues(List a_strList) {
	
		// A null list, an empty list and a one-element list all count as having the same values.
		if (a_strList == null || a_strList.isEmpty()) {
			return true;
		}	
	
		// Check the list
		for (int i = 0; i < a_strList.size() - 1; i++) {
			for (int j = i + 1; j < a_strList.size(); j++) {
				// Every element is cast to String, so a list holding anything else throws
				// ClassCastException. A null element throws NullPointerException. This compares
				// every pair of elements, which costs quadratic time.
				if (!((String)a_strList.get(i)).equals((String)a_strList.get(j))) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Converts a String in the format "key1=>value1,key2=>value2,key3=>value3" to a Map of key/value pairs.
	 */
	public static Map mapFromSimpleDelimitedString(final String delimitedString) {
		//----- Delimiter which separates each key in the map
		final String entrySeparator = "=>";

		//----- Map which will store key/value pairs. Return at end of function.
		final Map out = new HashMap();
		
		//----- Go through each key/value pair specified, and split key and value into map.
		final StringTokenizer entries = new StringTokenizer(delimitedString, ",");
		while (entries.hasMoreTokens()) {
			final String entry = entries.nextToken();
			
			//-- Split key from value.
			final int separatorPos = entry.indexOf(entrySeparator);
			final String name;
			final String value;
			if (separatorPos >= 0) {
				name = entry.substring(0, separatorPos);
				value = entry.substring(separatorPos + entrySeparator.length());
			}
			else {
				name = entry;
				value = null;
			}
			
			//-- Add to Map.
			out.put(name, value);
		}
				
		return out;
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println(mapFromSimpleDelimitedString(args[0]));
	}

}
