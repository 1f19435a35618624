/*
 * Acquires every added lock in the order it was added and releases them in reverse, so callers
 * sharing this ordering take nested locks consistently.
 */
package com.eldatra.common.data.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

public class LockSet {
	private static Logger s_logger = Logger.getLogger(LockSet.class);

	private List<Lock> m_lockList;
	
	public LockSet() {
		m_lockList = new ArrayList<Lock>();
	}
	
	public void add(Lock someLock) {
		m_lockList.add(someLock);
	}

	public void lock() {
		for (Lock lock : m_lockList) {
			lock.lock();
		}
	}

	public void unlock() {
		// Starts the iterator past the last element so hasPrevious walks back from the most
		// recently added lock to the first.
		ListIterator<Lock> iter = m_lockList.listIterator(m_lockList.size());
		while (iter.hasPrevious()) {
			Lock lock = iter.previous();
			lock.unlock();
		}
	}
}
