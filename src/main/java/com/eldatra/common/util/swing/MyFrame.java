/*
 * JFrame whose public m_location, starting at Windows.NORTHEAST, holds the side that MyAction
 * rotates.
 */
package com.eldatra.common.util.swing;

import javax.swing.JFrame;

class MyFrame extends JFrame {
	public int m_location = Windows.NORTHEAST;
}
