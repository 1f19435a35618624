/*
 * Status window that shows messages and, optionally, a progress bar, stacked top to bottom.
 * Informant creates one with the default constructor and sends text to it through print and
 * println when its destination is INFORMANT_FRAME. Each child component is built lazily by its
 * getter on first call and then reused. Any Throwable while building is passed to Informant.error,
 * which prints the stack trace and shows an alert.
 */
package com.eldatra.common.informant;

import com.eldatra.common.util.swing.Windows;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class InformantFrame extends JFrame {
	private boolean m_includeTextArea;
	private boolean m_includeProgressBar;
	private JPanel m_informantContentPane;
	private BoxLayout m_informantContentPaneBoxLayout;
	private JScrollPane m_statusScrollPane;
	private JTextArea m_statusTextArea;
	private JProgressBar m_progressBar;

public InformantFrame() {
	// This is the default that Informant uses: the text area is shown and the progress bar is left
	// out.
	this(true, false);
}

/**
 * @param includeTextArea boolean
 * @param includeProgressBar boolean
 */
public InformantFrame(boolean includeTextArea, boolean includeProgressBar) {
	super();

	m_includeTextArea = includeTextArea;
	m_includeProgressBar = includeProgressBar;

	setName("InformantFrame");
	setTitle("Status");
	// Closing disposes of this window rather than only hiding it.
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	setSize(600, 650);
	setContentPane(getInformantContentPane());
	// pack() resizes the frame to its components' preferred sizes, which replaces the 600 by 650
	// size set above.
	pack();

	Windows.centerOnScreen(this);
}

/**
 * Exit the system when this frame is closed.
 */
public void exitOnClose ()
{
	// Informant.exitWhenNotVisible calls this while the frame is visible, instead of exiting at
	// once.
	Windows.exitSystemWhenClosed(this);
}

/**
 * Return the InformantContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getInformantContentPane() {
	if (m_informantContentPane == null) {
		try {
			m_informantContentPane = new JPanel();
			m_informantContentPane.setName("InformantContentPane");
			// The panel is stored in the field first because the layout getter calls
			// getInformantContentPane again. With the field still null, that call would recurse.
			m_informantContentPane.setLayout(getInformantContentPaneBoxLayout());
			if (includeTextArea())
				getInformantContentPane().add(getStatusScrollPane(), getStatusScrollPane().getName());
			if (includeProgressBar())
				getInformantContentPane().add(getProgressBar(), getProgressBar().getName());
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	return m_informantContentPane;
}

/**
 * Return the InformantContentPaneBoxLayout property value.
 * @return javax.swing.BoxLayout
 */
private javax.swing.BoxLayout getInformantContentPaneBoxLayout() {
	// A fresh vertical BoxLayout is built on each call, bound to the content pane.
	javax.swing.BoxLayout m_informantContentPaneBoxLayout = null;
	try {
		m_informantContentPaneBoxLayout = new javax.swing.BoxLayout(getInformantContentPane(), javax.swing.BoxLayout.Y_AXIS);
	} catch (java.lang.Throwable e) {
		handleException(e);
	}
	return m_informantContentPaneBoxLayout;
}

/**
 * Return the StatusScrollPane property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getStatusScrollPane() {
	if (m_statusScrollPane == null) {
		try {
			m_statusScrollPane = new javax.swing.JScrollPane();
			m_statusScrollPane.setName("StatusScrollPane");
			// This works because the field was assigned just above, so the call returns it instead
			// of recursing.
			getStatusScrollPane().setViewportView(getStatusTextArea());
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	return m_statusScrollPane;
}

/**
 * Return the StatusTextArea property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getStatusTextArea() {
	if (m_statusTextArea == null) {
		try {
			m_statusTextArea = new javax.swing.JTextArea();
			m_statusTextArea.setName("StatusTextArea");
			m_statusTextArea.setBounds(0, 0, 160, 120);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	return m_statusTextArea;
}

/**
 * @return javax.swing.JProgressBar
 */
public JProgressBar getProgressBar()
{
	if (m_progressBar == null) {
		try {
			m_progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
			m_progressBar.setName("ProgressBar");
			m_progressBar.setBounds(0, 0, 160, 120);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	return m_progressBar;
}

/**
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	Informant.error (exception);
}

/**
 * Getter.
 */
public boolean includeTextArea()
{
	return m_includeTextArea;
}

/**
 * Getter.
 */
public boolean includeProgressBar()
{
	return m_includeProgressBar;
}

/**
 * Append the string to the text area.
 */
public void print(String text) {
	JTextArea textArea = getStatusTextArea();

	textArea.append(text);
	// Moving the caret to the end keeps the newest text in view.
	textArea.setCaretPosition(textArea.getText().length());
}

/**
 * Append the string and a line separator to the text area.
 */
public void println(String text) {
	print(text);
	getStatusTextArea().append(Informant.LINE_SEPARATOR);
}

public void clearTextArea() {
	// Passing null empties the text area.
	getStatusTextArea().setText(null);
}
}
