/*
 * Represents a slash-separated path of lower-cased components, parsed from strings split on '/' or
 * '\\' or built from lists. Every constructor ends in init, which lower-cases each component,
 * drops '.', lets '..' remove the previous component, and clears the cached display string.
 * toDisplayString rebuilds that cache lazily, and addIdComponent clears it again. Equality and
 * hashing use the component list, while ordering compares the joined display strings.
 */
package com.eldatra.common.data.hierarchy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class HierarchicalId implements Comparable {
	public static final String SEPARATOR_CHARACTER = "/";
	
	public static final String DEFAULT_PARSING_SEPARATOR_CHARACTERS = "/\\";
	
	private List<String> m_idComponents;
	
	private transient String m_displayString;

	public static HierarchicalId newInstance() {
		return new HierarchicalId(new ArrayList());
	}

	public static HierarchicalId newInstance(List<String> someIdComponents) {
		return new HierarchicalId(new ArrayList(someIdComponents));
	}

	public static HierarchicalId newInstance(String aString) {
		return newInstance(aString, DEFAULT_PARSING_SEPARATOR_CHARACTERS);
	}

	private static HierarchicalId newInstance(String aString, String someSeparatorChars) {
		// Consecutive separators produce no empty tokens, so "/a//b\\c/" parses to [a, b, c].
		StringTokenizer aStringTokenizer = new StringTokenizer(aString, someSeparatorChars);
		ArrayList<String> someIdComponents = new ArrayList(aStringTokenizer.countTokens());
		while (aStringTokenizer.hasMoreTokens()) {
			someIdComponents.add(aStringTokenizer.nextToken());
		}
		return new HierarchicalId(someIdComponents);
	}

	public static HierarchicalId newInstance(HierarchicalId hierarchicalId, String aString) {
		assert hierarchicalId != null;
		// Goes through the string form so the appended text is reparsed: "a/b" plus "c/../d"
		// becomes a/b/c/../d, which normalizes to a/b/d.
		return newInstance(hierarchicalId.toString() + SEPARATOR_CHARACTER + aString);
	}

	/**
	 * Creates an empty id; both arguments are ignored.
	 */
	public HierarchicalId(short constructorArg1, short constructorArg2) {
		init(new ArrayList());
	}

	
	public /* unguarded */ List<String> getIdComponents() {
		return m_idComponents;
	}
	
	public void addIdComponent(String aString) {
		getIdComponents().add(aString.toLowerCase());
		m_displayString = null;
	}
	
	private HierarchicalId(ArrayList<String> someIdComponents) {
		init(someIdComponents);
	}
	
	private void init(ArrayList<String> someIdComponents) {
		ArrayList<String> idComponents = new ArrayList();
		for (int i = 0; i < someIdComponents.size(); i ++) {
			String s = someIdComponents.get(i).toLowerCase();
			if (s.equals(".")) {
				// do nothing
			} else if (s.equals("..")) {
				// A '..' with no earlier component calls remove(-1), which throws
				// IndexOutOfBoundsException, so "../a" cannot be parsed.
				int lastIndex = idComponents.size() - 1;
				idComponents.remove(lastIndex);
			} else {
				idComponents.add(s);
			}
		}
		m_idComponents = idComponents;
		m_displayString = null;
	}
	
	public HierarchicalId copy() {
			return newInstance(m_idComponents);
	}
	
	public HierarchicalId getAncestorHierarchicalId(String mySuffix) {
		String aString = toString();
		if (aString.endsWith(mySuffix)) {
			// The string ends with the suffix, so its last occurrence starts where the suffix
			// does: "a/b/c" with suffix "/c" leaves "a/b". The result is null when the suffix does
			// not match.
			int aPosition = aString.lastIndexOf(mySuffix);
			aString = aString.substring(0, aPosition);
			return newInstance(aString);
		}
		return null;
	}

	public List<HierarchicalId> getAncestorHierarchicalIds() {
		List<HierarchicalId> ancestorIds = new ArrayList();
		HierarchicalId nextAncestorId = null;
		for (Iterator<String> iter = iterator(); iter.hasNext();) {
			String nextPart = iter.next();
			// Skips the final component, so a/b/c yields [a, a/b], and an id with one component or
			// none yields an empty list.
			if (iter.hasNext()) {
				if (nextAncestorId == null) {
					nextAncestorId = newInstance(nextPart);
				} else {
					nextAncestorId = newInstance(nextAncestorId, nextPart);
				}
				ancestorIds.add(nextAncestorId);
			}
		}
		return ancestorIds;
	}
	
	public HierarchicalId getParentHierarchicalId() {
		return newInstance(getAllButLastPart());
	}

	public Iterator<String> iterator() {
		return m_idComponents.iterator();
	}
	
	public int getNumberOfParts() {
		return m_idComponents.size();
	}
	
	public String getLastPart() {
		String lastPart;
		if (m_idComponents.isEmpty()) {
			lastPart = "";
		} else {
			lastPart = m_idComponents.get(m_idComponents.size() - 1);
		} 
		return lastPart;
	}
	
	public List<String> getAllButLastPart() {
		List<String> parts;
		if (m_idComponents.isEmpty()) {
			parts = new ArrayList(0);
		} else {
			// subList is a live view of this id's list; getParentHierarchicalId copies it through
			// newInstance.
			parts = m_idComponents.subList(0, m_idComponents.size() - 1 ); 
		}
		return parts;
	}

	public String toString() {
		return toDisplayString();
	}

	public String toDisplayString() {
		if (m_displayString == null) {
			StringBuffer sb = new StringBuffer();
			for (Iterator i = m_idComponents.iterator(); i.hasNext();) {
				String idComponentData = (String)i.next();
				sb.append(idComponentData);
				if (i.hasNext()) {
					sb.append("/");
				}
			}
			m_displayString = sb.toString();
		}
		return m_displayString;
	}
	
	public int hashCode() {
		return m_idComponents.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof HierarchicalId)) {
			return false;
		}
		return m_idComponents.equals(((HierarchicalId)obj).m_idComponents);
	}

	/**
	 * Compares the joined strings, so "a/b" sorts before "ab" because '/' precedes letters. An
	 * argument that is not a HierarchicalId throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return toDisplayString().compareTo(((HierarchicalId)o).toDisplayString());
	}

}
