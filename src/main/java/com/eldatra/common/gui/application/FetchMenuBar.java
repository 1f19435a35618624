/*
 * Builds an application's menu bar from GenericMenu instances, each holding MenuAction entries
 * that pair a label with a Command run on selection. The constructor only stores the frame, the
 * about-box image path and the application name. Menus appear only when addDevelopmentMenu or
 * addHelpMenu is called, and getHelpMenu returns null until addHelpMenu has run. The development
 * menu drives the Tracer's on/off state, its set of traced classes and its level.
 */
package com.eldatra.common.gui.application;

import com.eldatra.common.gui.util.ClassNameInputValidator;
import com.eldatra.common.gui.util.InputValidator;
import com.eldatra.common.gui.util.ValidatedInputStringDialog;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.misc.Tracer;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the main menubar for a Fetch GUI application.
 */
public class FetchMenuBar extends JMenuBar {
	private final String m_aboutBoxGraphicFilepath;
	private final String m_applicationName;
	private final FetchGuiMain m_fetchGuiMain;
	private GenericMenu m_helpMenu;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Constructor.
	 * @param aFetchGuiMain back-reference to the application.
	 * @param anAboutBoxGraphicFilepath relative filepath to the
	 *			about dialog box graphic.
	 * @param anApplicationName name of this application to display
	 *			on the about dialog
	 */
	public FetchMenuBar (
			FetchGuiMain aFetchGuiMain, String anAboutBoxGraphicFilepath, String anApplicationName) {
		super();
		m_fetchGuiMain = aFetchGuiMain;
		m_aboutBoxGraphicFilepath = anAboutBoxGraphicFilepath;
		m_applicationName = anApplicationName;
	}
	/**
	 * Add the tracer options menu, only when in development mode.
	 */
	protected void addDevelopmentMenu () {
		// Outside development mode nothing is added, so the bar has no development menu at all.
		if (!Fetch.isInDevelopmentMode()) {
			return;
		}

		// Labels must differ within one menu, because GenericMenu picks the command by comparing
		// the selected item's text with each label and runs the first match.
		Vector someMenuActions = new Vector(10);
		someMenuActions.add(
				new MenuAction (
					"Turn Tracer On For All Classes",
					new Command() {
						public void doIt () {
							Tracer.turnOn(1);
						}
					}
				)
		);
		someMenuActions.add(
				new MenuAction (
					"Turn Tracer On For Selected Classes",
					new Command() {
						public void doIt () {
							Tracer.turnOn(2);
						}
					}
				)
		);
		someMenuActions.add(
				new MenuAction (
					"Turn Tracer Off For All Classes",
					new Command() {
						public void doIt () {
							Tracer.turnOff();
						}
					}
				)
		);
		InputValidator aValidator =
			new ClassNameInputValidator();
		// One dialog, checked by the class-name validator, is shared by the add and remove entries
		// below. It is final so both anonymous commands can capture it.
		final ValidatedInputStringDialog anInputDialog =
			new ValidatedInputStringDialog(
				/*parentFrame*/ m_fetchGuiMain,
				/*title*/ "Input class name",
				/*message*/ "Please input the name of the class to trace.",
				/*length*/ 100,
				aValidator,
				""
			);
		someMenuActions.add(
				new MenuAction (
					"Turn Tracer On For A Class",
					new Command() {
						public void doIt () {
							anInputDialog.display();
							if (!anInputDialog.getUserCancelled()) {
								try {
									// Class.forName resolves the entered name. Any failure, such
									// as a class that cannot be loaded, is caught and ignored, so
									// nothing changes and no message is shown.
									Tracer.addTracedClass(Class.forName((String) anInputDialog.getValidatedValue()));
								}
								catch (Exception e) {}
							}
						}
					}
				)
		);
		someMenuActions.add(
				new MenuAction (
					"Turn Tracer Off For A Class",
					new Command() {
						public void doIt () {
							anInputDialog.display();
							if (!anInputDialog.getUserCancelled()) {
								try {
									Tracer.removeTracedClass(Class.forName((String) anInputDialog.getValidatedValue()));
								}
								catch (Exception e) {}
							}
						}
					}
				)
		);
		someMenuActions.add(
				new MenuAction (
					"Set Tracel Level",
					new Command() {
						public void doIt () {
							// The list offers Tracer.TRACE_LEVELS with the first entry
							// preselected. If the user cancels, showInputDialog returns null and
							// that null is passed on to setTraceLevel.
							String aTraceLevel = 
								(String)JOptionPane.showInputDialog(
										/*parentComponent*/ 
											m_fetchGuiMain,
										/*message*/ 
											"Select a trace value",
										/*title*/ 
											"Set Trace Level",
										/*messageType*/ 
											JOptionPane.PLAIN_MESSAGE,
										/*icon*/ 
											null,
										/*Object[] selectionValues*/ 
											Tracer.TRACE_LEVELS,
										/*initialSelectionValue*/ 
											Tracer.TRACE_LEVELS[0]
											
								); // end of ShowInputDialog
							Tracer.setTraceLevel(aTraceLevel);
						}
					}
				)
		);
		add (new com.eldatra.common.gui.application.GenericMenu(someMenuActions, "Development Options", m_fetchGuiMain));
	}
	/**
	 * Add the help menu with its about entry.
	 */
	protected void addHelpMenu () {
		Vector someMenuActions = new Vector(5);
		someMenuActions.add(
				new MenuAction (
					"About",
					new Command () {
						public void doIt () {
							showAboutBox();
						}
					}
				)
		);
		// Kept in a field so getHelpMenu can return it. A second call adds another Help menu, and
		// the field then points at the newest one.
		m_helpMenu = new GenericMenu(someMenuActions, "Help", m_fetchGuiMain);
		add(m_helpMenu);
	}
// --------------------------------------------------------
//					overriding methods
// --------------------------------------------------------
	public JMenu getHelpMenu () {
		return m_helpMenu;
	}
	private void showAboutBox () {
		JPanel aPanel = new JPanel();
		// ImageIcon reads the path as a file name, so a relative path resolves against the working
		// directory rather than the classpath.
		ImageIcon anImageIcon = new ImageIcon(m_aboutBoxGraphicFilepath);
		JLabel aLabel = new JLabel();
		aLabel.setIcon(anImageIcon);
		aPanel.add(aLabel);
		JOptionPane.showMessageDialog(
			/*parentComponent*/ m_fetchGuiMain, 
			/*message*/ aPanel, 
			/*title*/ "About " + m_applicationName,
			/*messageType*/ JOptionPane.INFORMATION_MESSAGE
		);
	}
}
