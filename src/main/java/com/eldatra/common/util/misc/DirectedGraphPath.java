/*
 * Holds an ordered list of objects forming a path through a directed graph. It supports list-style
 * add, remove and lookup, plus copies made by clone, subPath and reverse. Each copy builds a fresh
 * ArrayList, so changing a copy leaves the source path unchanged, while getObjects hands out the
 * live list. Two static comparators order paths by length and by the toString of their first
 * object, and equality and hashing follow the list's contents in order.
 */
package com.eldatra.common.util.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collection of objects that define a path between them through a directed graph.
 * The comparators depend on toString() methods defined on the Objects.
 */
public class DirectedGraphPath implements Cloneable {

    /**
     * Puts shorter paths first by subtracting sizes, so sizes 2 and 5 give -3; equal sizes fall
     * back to comparing the first objects' toString, so both paths must hold at least one object.
     */
    public static Comparator getComparatorShortestToLongest() {
	return new Comparator() {
	    @Override
	    public int compare(Object a, Object b) {
		if (((DirectedGraphPath) a).size() != ((DirectedGraphPath) b).size()) {
		    return ((DirectedGraphPath) a).size() - ((DirectedGraphPath) b).size();
		}
		String stringA = ((DirectedGraphPath) a).getFirstObject().toString();
		String stringB = ((DirectedGraphPath) b).getFirstObject().toString();
		return stringA.compareTo(stringB);
	    }
	};
    }

    /**
     * Sorts by the first object's toString, then puts shorter before longer when those strings
     * match.
     */
    public static Comparator getComparatorFirstObject() {
	return new Comparator() {
	    @Override
	    public int compare(Object a, Object b) {
		String stringA = ((DirectedGraphPath) a).getFirstObject().toString();
		String stringB = ((DirectedGraphPath) b).getFirstObject().toString();
		int comparison = stringA.compareTo(stringB);
		if (comparison != 0) {
		    return comparison;
		}
		return ((DirectedGraphPath) a).size() - ((DirectedGraphPath) b).size();
	    }
	};
    }

    private List m_objects;

    public DirectedGraphPath() {
	m_objects = new ArrayList();
    }

    public DirectedGraphPath(Collection objects) {
	m_objects = new ArrayList(objects);
    }

    @Override
    public Object clone() {
	return new DirectedGraphPath(m_objects);
    }

    public List getObjects() {
	return m_objects;
    }

    public int size() {
	return m_objects.size();
    }

    public boolean add(Object object) {
	return m_objects.add(object);
    }

    /**
     * Returns false without adding when an equal object is already present, which keeps the path
     * free of repeats; plain add allows them.
     */
    public boolean addIfNotInPath(Object object) {
	if (contains(object)) {
	    return false;
	}
	return add(object);
    }

    public boolean remove(Object object) {
	return m_objects.remove(object);
    }

    public DirectedGraphPath subPath(int fromIndex, int toIndex) {
	return new DirectedGraphPath(m_objects.subList(fromIndex, toIndex));
    }

    public DirectedGraphPath reverse() {
	DirectedGraphPath newPath = (DirectedGraphPath) clone();
	Collections.reverse(newPath.m_objects);
	return newPath;
    }

    public boolean contains(Object object) {
	return m_objects.contains(object);
    }

    public Object getFirstObject() {
	if (m_objects.isEmpty()) return null;
	return m_objects.get(0);
    }

    public Object getLastObject() {
	if (m_objects.isEmpty()) return null;
	return m_objects.get(m_objects.size() - 1);
    }

    public Object getObject(int index) {
	return m_objects.get(index);
    }

    @Override
    public int hashCode() {
	return m_objects.hashCode();
    }
    
    @Override
    public boolean equals(Object object) {
	// Order matters, so a path A --> B is not equal to B --> A.
	if (object == null || !(object instanceof DirectedGraphPath)) return false;
	return m_objects.equals(((DirectedGraphPath) object).m_objects);
    }
    
    @Override
    public String toString() {
	return com.eldatra.common.util.javax.Collections.asDelimitedString(m_objects, " --> ");
    }
    
}
