package com.eldatra.common.gui.application;

import com.eldatra.common.util.misc.Tracer;
import com.eldatra.common.util.swing.Windows;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used to define a splash screen.
 */
public class SplashScreen extends JFrame {
	private String m_imageRelativePath;
	private JLabel m_progessMessageLabel = null;
	private String m_title;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor.
	 * @param aTitle the title of the window
	 * @param anImageRelativePath the image to display with this
	 *			splash screen.
	 */
	public SplashScreen (String aTitle, String anImageRelativePath) {
		super();
		m_imageRelativePath = anImageRelativePath;
		m_title = aTitle;
	}
	/**
	 * Open the splash screen so that the user can see its content.
	 * Note that this should be called before the normal init methods
	 * are called.  This method actually adds the
	 * graphic to the client window.
	 */
	public void open () {
		String aMethodName = "open";
		setTitle(m_title);
		JPanel aPanel = new JPanel();
		aPanel.setLayout(new BorderLayout());

		ImageIcon anImageIcon = new ImageIcon(m_imageRelativePath);
		// new never returns null, so this always logs "non-null image".
		Tracer.debug(getClass(), aMethodName,
			(anImageIcon == null) ? "null image" : "non-null image"
		);

		JLabel aLabel = new JLabel();
		aLabel.setIcon(anImageIcon);

		aPanel.add(aLabel, BorderLayout.NORTH);
		
		// add a fixed-sized progress message label
		JPanel m_progressMessagePanel = new JPanel();

		// A single space keeps the label's height before any message is set.
		m_progessMessageLabel = new JLabel(" ", JLabel.LEFT);
		m_progressMessagePanel.add(m_progessMessageLabel);
		m_progressMessagePanel.setMaximumSize(aLabel.getMaximumSize());
		m_progessMessageLabel.setMinimumSize(aLabel.getMinimumSize());

		aPanel.add(m_progressMessagePanel, BorderLayout.SOUTH);

		getContentPane().add(aPanel);
		// Centre the window
		this.setResizable(false);
		// Resizing is turned off before pack, so the window keeps the packed size.
		this.pack();
		Windows.centerOnScreen(this);
		// Show the window on the screen
		this.setVisible(true);
	}
	public void setProgressMessage (String aMessage) {
		// This must be called only after open(); before that the label is null and this throws
		// NullPointerException.
		m_progessMessageLabel.setText(aMessage);
		m_progessMessageLabel.validate();
	}
	/**
	 * Close the splash screen.  Make it disappear.
	 */
	public void close () {
		// The window is only hidden, not disposed, so its resources stay allocated.
		this.setVisible(false);
	}
}
