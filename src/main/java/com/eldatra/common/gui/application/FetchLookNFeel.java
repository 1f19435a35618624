package com.eldatra.common.gui.application;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * This class is the current holder of the Fetch look-n-feel (or
 * lack of) strategies.
 */
public class FetchLookNFeel {
// --------------------------------------------------------
//					class variables
// --------------------------------------------------------
	private static FetchLookNFeel m_fetchLookNFeel = null;
	private static Font m_standardContentFont;
	private static Font m_standardLabelFont;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor (has to be private because the receiver is
	 * a singleton ... just ensures that the invariant is maintained.)
	 */
	private FetchLookNFeel () {
		super();
		// The fonts are static but filled only here, so the getters need getCurrent() to have been
		// called first.
		m_standardContentFont = new Font("Helvetica", Font.PLAIN, 12);
		m_standardLabelFont = new Font("Helvetica", Font.PLAIN, 11);
	}
	/**
	 * Return the one-and-only of this class.  If the
	 * current instance does not yet exist, then instantiate one.
	 * The current instance is a singleton.
	 */
	public static FetchLookNFeel getCurrent () {
		// Lazy and unsynchronized; meant to be used from a single thread.
		if (m_fetchLookNFeel == null) {
			m_fetchLookNFeel = new FetchLookNFeel();
		}
		return m_fetchLookNFeel;
	}
	public Font getStandardContentFont() {
		return m_standardContentFont;
	}
	public Font getStandardLabelFont() {
		return m_standardLabelFont;
	}
	public Border createStandardComponentBorder () {
		// A lowered bevel outside, with a 5-pixel empty inset inside.
		Border border = BorderFactory.createCompoundBorder(
										BorderFactory.createLoweredBevelBorder(),
										this.createStandardEmptyBorder());
		return border;
	}
	public Border createStandardEmptyBorder () {
		// A new border is built on each call; 5 pixels on every side.
		return BorderFactory.createEmptyBorder(5, 5, 5, 5);
	}
}
