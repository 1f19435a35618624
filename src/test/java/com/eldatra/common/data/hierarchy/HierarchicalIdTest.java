/*
 * Checks that a path with backslash and doubled-slash separators becomes a slash-separated
 * hierarchical id that reports its ancestors and parent and sorts before its descendants. Also
 * checks that a LockSet takes and releases every lock added to it.
 */
package com.eldatra.common.data.hierarchy;

import com.eldatra.common.data.concurrent.LockSet;

import java.util.concurrent.locks.ReentrantLock;

import junit.framework.TestCase;

public class HierarchicalIdTest extends TestCase
{
	public void testPartsAncestorsAndParent()
	{
		// The Java literal is a\b//c. The backslash and the doubled slash each act as one
		// separator, giving the three parts a, b, c.
		HierarchicalId id = HierarchicalId.newInstance("a\\b//c");
		assertEquals("a/b/c", id.toString());
		assertEquals("[a, a/b]", id.getAncestorHierarchicalIds().toString());
		assertEquals(HierarchicalId.newInstance("a/b"), id.getParentHierarchicalId());
		// Asking for the ancestor by the suffix "/c" yields the id with that last part removed.
		assertEquals("a/b", id.getAncestorHierarchicalId("/c").toString());
		// A parent sorts before its child.
		assertTrue(HierarchicalId.newInstance("a/b").compareTo(id) < 0);
	}

	public void testLockSetLocksAllAndUnlocksAll()
	{
		ReentrantLock first = new ReentrantLock();
		ReentrantLock second = new ReentrantLock();
		LockSet locks = new LockSet();
		locks.add(first);
		locks.add(second);
		locks.lock();
		// One lock() call on the set leaves both locks held by the test thread.
		assertTrue(first.isHeldByCurrentThread() && second.isHeldByCurrentThread());
		locks.unlock();
		assertFalse(first.isLocked() || second.isLocked());
	}
}
