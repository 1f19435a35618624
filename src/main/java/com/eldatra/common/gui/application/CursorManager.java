package com.eldatra.common.gui.application;

import java.awt.Component;
import java.awt.Cursor;

/**
 * This class is used to change the cursors of the gui.
 * It sets the cursor of a given component through
 * Component.setCursor (...), using shared cursor instances.
 * <p>
 * This class implements the Singleton design pattern so that
 * all cursor users (withine the same classloader) will use the
 * same cursor instances.
 */
public class CursorManager {
// --------------------------------------------------------
//					class variables
// --------------------------------------------------------
	private static CursorManager m_current = null;
	/**
	 * These are static but assigned in the private constructor, so they stay null until
	 * getCurrent() has run once.
	 */
	private static Cursor m_defaultCursor;
	private static Cursor m_handCursor;
	private static Cursor m_waitCursor;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor (has to be private because the receiver is
	 * a singleton ... just ensures that the invariant is maintained.)
	 */
	private CursorManager () {
		super();
		// All three cursors are created here so that every caller shares the same instances.
		m_defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		m_handCursor = new Cursor(Cursor.HAND_CURSOR);
		m_waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	}
	/**
	 * Set the given object to the default cursor, if it is a component.
	 * @param anObject the object to set as a component and then set
	 *			the cursor to.
	 */
	public void defaultCursor (Object anObject) {
		// Non-Component arguments, including null, are ignored silently instead of throwing.
		if (anObject instanceof Component) {
			((Component) anObject).setCursor(m_defaultCursor);
		}
	}
	/**
	 * Return the one-and-only instance of this class.  If the
	 * current instance does not yet exist, then instantiate one.
	 * The current instance (singular) is a singleton.
	 */
	public static CursorManager getCurrent () {
		// Lazy creation is unsynchronized, so two threads calling this at once could each build an
		// instance. Calls are expected on one thread.
		if (m_current == null) {
			m_current = new CursorManager();
		}
		return m_current;
	}
	/**
	 * Set the given object to the hand cursor, if it is a component.
	 * @param anObject the object to set as a component and then set
	 *			the cursor to.
	 */
	public void handCursor (Object anObject) {
		// Ignores anything that is not a Component.
		if (anObject instanceof Component) {
			((Component) anObject).setCursor(m_handCursor);
		}
	}
	/**
	 * Set the given object to the wait system cursor, if it is a component.
	 * @param anObject the object to set as a component and then set
	 *			the cursor to.
	 */
	public void waitCursor (Object anObject) {
		// Ignores anything that is not a Component, so callers may pass any menu or source object.
		if (anObject instanceof Component) {
			((Component) anObject).setCursor(m_waitCursor);
		}
	}
}
