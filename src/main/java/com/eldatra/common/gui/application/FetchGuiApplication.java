/*
 * Shows a splash screen while a subclass initializes. The constructor first lets the subclass set
 * the splash title and image path. It then builds and opens the splash from those values, calls
 * init, and hides the splash once init returns.
 */
package com.eldatra.common.gui.application;

import javax.swing.JPanel;

/**
 * Base panel for an application that shows a splash screen
 * while it initializes.
 */
public abstract class FetchGuiApplication extends JPanel {
// --------------------------------------------------------
//					instance variables
// --------------------------------------------------------
	private String m_splashScreenWindowTitle = "Splash Screen";
	private SplashScreen m_splashScreen;
	private String m_splashScreenImagePath = "";
// --------------------------------------------------------
//					abstract methods
// --------------------------------------------------------
	protected abstract void init ();
	protected abstract void initSplashScreenParams ();
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	protected void setSplashScreenImagePath (String aSplashScreenImagePath) {
		 m_splashScreenImagePath = aSplashScreenImagePath;
	}
	/**
	 * Constructor.
	 */
	public FetchGuiApplication () {
		super();
		// Both abstract hooks run from this constructor, so they run before any subclass field
		// initializers. The setters must be called inside this hook, because the SplashScreen
		// copies the title and image path just below.
		initSplashScreenParams();
		m_splashScreen = new SplashScreen(
			/*title*/ m_splashScreenWindowTitle,
			/*image*/ m_splashScreenImagePath
		);
		m_splashScreen.open();
		init();
		m_splashScreen.close();
	}
	public void setSplashScreenWindowTitle (String aTitle) {
		m_splashScreenWindowTitle = aTitle;
	}
}
