package com.eldatra.common.gui.application;

import com.eldatra.common.util.misc.Tracer;
import com.eldatra.common.util.swing.Windows;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Fetch GUI Main class.
 */
public class FetchGuiMain extends JFrame {

	/**
	 * This should be overridden in the sub class in order for any
	 * special application specific clean up to be performed.
	 */
	public void endApplication () {
	}

	/**
	 * The stack trace is printed only when the warn trace level is on; otherwise only the notice
	 * and the level are printed.
	 */
	protected static void handleException (Exception e) {
		System.out.println("Exception occurred.");
		System.out.println("trace level: " + Tracer.getTraceLevel());
		if (Tracer.warnTraceLevel()) {
			e.printStackTrace();
		}
	}

//   --------------------------------------------------------------------------
//   Class Methods ---------------------------------------------------------
//   --------------------------------------------------------------------------


	public static void postInit (FetchGuiMain aFrame) {
		final String aMethodName = "postInit";

		Tracer.verbose(null, aMethodName, "about to define windowClosing event ...");
		aFrame.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing the window only calls endApplication; the frame's default close
					// operation still applies afterwards.
					aFrame.endApplication();
				}
			}
		);
		// This is the static JFrame setting, so it affects frames created after this call, not
		// aFrame itself.
		setDefaultLookAndFeelDecorated(true);
		// Pack comes before centering, because centering needs the final size.
		aFrame.pack();
		// Center the window
		Windows.centerOnScreen(aFrame);
		Tracer.verbose(
			null, aMethodName,
			"main frame is centered ... going to make it visible."
		);
		// Show the frame on the screen
		aFrame.setVisible(true);
	}

	public static void preInit () {
		// The tracer is started before anything else so that the look-and-feel step can log.
		Tracer.init();
		Tracer.debug(null, "preInit", "going to set windows l & f");
		// The look and feel should be set before any frames are built so they pick it up.
		Windows.setFetchLookAndFeel();
	}
}
