package com.eldatra.common.informant;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.error.NotYetImplementedException;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.javax.Throwables;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.swing.Windows;

import java.awt.Component;
import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Routes messages to stdout, stderr, a status frame or a caller-supplied text area, optionally
 * copying each one to a log file. A message is dropped when its level exceeds the instance's log
 * level.
 */
public class Informant {
	public static final String LINE_SEPARATOR = Fetch.LINE_SEPARATOR;
	public static final String LONG_DASHED_LINE = "------------------------------------------------------------";
	public static final String LONG_DOUBLE_DASHED_LINE = "============================================================";
	public static final String DASHED_LINE = "------------------------------";
	public static final String DOUBLE_DASHED_LINE = "==============================";

	public static final int SYSTEM = 1;
	public static final int SYSTEM_ERR = 2;
	public static final int INFORMANT_FRAME = 3;
	public static final int TEXT_AREA = 4;

	public static final int LOG_NONE = 0;
	public static final int LOG_LEVEL_1 = 1;
	public static final int LOG_LEVEL_2 = 2;
	public static final int LOG_LEVEL_3 = 3;
	public static final int LOG_LEVEL_4 = 4;
	public static final int LOG_LEVEL_5 = 5;
	public static final int LOG_LEVEL_MAX = Integer.MAX_VALUE;
	public static final int LOG_ALL = Integer.MAX_VALUE;

	/**
	 * Shared instance behind the static helpers; created lazily and not synchronized, so
	 * concurrent first calls may each build one.
	 */
	private static Informant current = null;

	private boolean displayOnConsole = true;
	private int destination = SYSTEM;
	private InformantFrame informantFrame = null;
	private JTextArea textArea = null;
	private boolean writeToFile = false;
	private File logFile = null;
	private boolean prependDate = false;
	private boolean prependTime = false;
	private int logLevel = LOG_LEVEL_1;

	/**
	 * @return com.eldatra.common.informant.Informant
	 */
	public static Informant getCurrent() {
		// The lazily built default has level LOG_NONE, so only LOG_NONE messages (such as error
		// stack traces) get through until the level is raised.
		if (current == null) {
			current = new Informant();
			current.setLogLevel(LOG_NONE);
		}
		return current;
	}

	/**
	 * @param newCurrent com.eldatra.common.informant.Informant
	 */
	public static void setCurrent(Informant newCurrent) {
		current = newCurrent;
	}

	/**
	 * @param msg String
	 */
	public static void alert(String msg) {
		getCurrent().showAlert(msg);
	}

	/**
	 * @param aMessage String
	 */
	public static void debug(String aMessage) {
		getCurrent().println(aMessage);
	}

	/**
	 * @param msg String
	 */
	public static void error(String msg) {
		getCurrent().showError(msg);
	}

	/**
	 * @param e java.lang.Throwable
	 */
	public static void error(Throwable e) {
		getCurrent().showError(e);
	}

	/**
	 * Does nothing; it exists only as a fixed place to set a breakpoint.
	 */
	public static void halt() {
		// Halt on the line below for debugging purposes.
		String s = "Put breakpoint here";
	}

	public static void implementedBySubclass() {
		implementedBySubclass(null);
	}

	/**
	 * @param aString java.lang.String
	 */
	public static void implementedBySubclass(String aString) {
		String message = "My subclass should have implemented this method.";
		if (aString != null)
			message = message + "  " + aString;
		throw new FetchRuntimeException(message);
	}

	public static void notYetImplemented() {
		throw new NotYetImplementedException();
	}

	/**
	 * @param aString java.lang.String
	 */
	public static void notYetImplemented(String aString) {
		throw new NotYetImplementedException(aString);
	}

	public static void showNotYetImplementedMessage() {
		alert(new NotYetImplementedException().getMessage());
	}

	public static void showNotYetImplementedMessage(String aString) {
		alert(new NotYetImplementedException(aString).getMessage());
	}

	/**
	 * Get the value of destination
	 * 
	 * @return Value of destination
	 */
	public int getDestination() {
		return destination;
	}

	/**
	 * Get the level of logging to perform.
	 * 
	 * @return int
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * Set the level of logging to perform.
	 * 
	 * @param aLogLevel int
	 */
	public void setLogLevel(int aLogLevel) {
		logLevel = aLogLevel;
	}

	/**
	 * Set the value of destination
	 * 
	 * @param newDestination New value of destination
	 */
	public void setDestination(int newDestination) {
		destination = newDestination;
	}

	/**
	 * @return boolean
	 */
	public boolean isDisplayOnConsole() {
		return displayOnConsole;
	}

	/**
	 * @param newDisplayOnConsole boolean
	 */
	public void setDisplayOnConsole(boolean newDisplayOnConsole) {
		displayOnConsole = newDisplayOnConsole;
	}

	/**
	 * @return com.eldatra.common.informant.InformantFrame
	 */
	public InformantFrame getInformantFrame() {
		// The first call builds, centers and shows the frame, so even a read opens a window; any
		// construction failure is rethrown unchecked.
		if (informantFrame == null) {
			try {
				informantFrame = new InformantFrame();
				Windows.centerOnScreen(informantFrame);
				informantFrame.setVisible(true);
			} catch (Throwable e) {
				throw new FetchRuntimeException(e);
			}
		}

		return informantFrame;
	}

	/**
	 * @param newInformantFrame com.eldatra.common.informant.InformantFrame
	 */
	public void setInformantFrame(InformantFrame newInformantFrame) {
		informantFrame = newInformantFrame;
	}

	/**
	 * @return java.io.File
	 */
	public File getLogFile() {
		return logFile;
	}

	/**
	 * @param newLogFile java.io.File
	 */
	public void setLogFile(File newLogFile) {
		// Creates the file if it is absent (an existing file is left as is) before storing it. A
		// null clears the log file, which later file writes then fail on.
		try {
			if (newLogFile != null)
				newLogFile.createNewFile();

			logFile = newLogFile;
		} catch (Exception e) {
			throw new FetchRuntimeException(e);
		}
	}

	/**
	 * @param newLogFileName String
	 */
	public void setLogFile(String newLogFileName) {
		setLogFile(new File(newLogFileName));
	}

	/**
	 * @return boolean
	 */
	public boolean isPrependDate() {
		return prependDate;
	}

	/**
	 * @param newPrependDate boolean
	 */
	public void setPrependDate(boolean newPrependDate) {
		prependDate = newPrependDate;
	}

	/**
	 * @return boolean
	 */
	public boolean isPrependTime() {
		return prependTime;
	}

	/**
	 * @param newPrependTime boolean
	 */
	public void setPrependTime(boolean newPrependTime) {
		prependTime = newPrependTime;
	}

	/**
	 * @return javax.swing.JTextArea
	 */
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * @param newTextArea javax.swing.JTextArea
	 */
	public void setTextArea(JTextArea newTextArea) {
		textArea = newTextArea;
	}

	/**
	 * @return boolean
	 */
	public boolean isWriteToFile() {
		return writeToFile;
	}

	/**
	 * @param newWriteToFile boolean
	 */
	public void setWriteToFile(boolean newWriteToFile) {
		writeToFile = newWriteToFile;
	}

	/**
	 * @return boolean
	 */
	public boolean destinationIsInformantFrame() {
		return (getDestination() == Informant.INFORMANT_FRAME);
	}

	/**
	 * @return boolean
	 */
	public boolean destinationIsInformantTextArea() {
		return (getDestination() == Informant.TEXT_AREA);
	}

	public boolean destinationIsSystem() {
		return (getDestination() == Informant.SYSTEM);
	}

	public void exitWhenNotVisible() {
		// With a visible frame, exit is deferred until that frame closes; otherwise the process
		// exits at once with status 0.
		if ((informantFrame != null) && informantFrame.isVisible())
			informantFrame.exitOnClose();
		else
			Fetch.exitSystem(0);
	}

	@Override
	public void finalize() throws Throwable {
		setInformantFrame(null);
		// The cast picks the File overload, since a bare null would match both setLogFile
		// overloads.
		setLogFile((File) null);
		setTextArea(null);

		super.finalize();
	}

	/**
	 * @return String
	 */
	public String getDateTimePrefix() {
		// With date and time both on, the result is "<date> <time>: "; with only the date it is
		// "<date> : ".
		if (!isPrependDate() && !isPrependTime())
			return "";

		String aString = "";
		Date date = Dates.now();

		if (isPrependDate())
			aString = Dates.toDateString(date) + " ";

		if (isPrependTime())
			aString = aString + Dates.toTimeString(date);

		return (aString + ": ");
	}

	/**
	 * @return String
	 */
	public String getLogFileName() {
		// Throws if no log file has been set.
		return getLogFile().getAbsolutePath();
	}

	/**
	 * Print an object to the default destination.
	 */
	public void print(Object anObject) {
		// anObject must not be null, because toString is called on it directly.
		print(getDestination(), anObject.toString(), false, Informant.LOG_LEVEL_1);
	}

	/**
	 * Print an object to the default destination.
	 */
	public void print(Object anObject, int aLogLevel) {
		print(getDestination(), anObject.toString(), false, aLogLevel);
	}

	/**
	 * Print a string to the default destination.
	 * <p>
	 * @param aMessage java.lang.String
	 */
	public void print(String aMessage) {
		print(getDestination(), aMessage, false, Informant.LOG_LEVEL_1);
	}

	/**
	 * Print a string to the default destination.
	 * <p>
	 * @param aMessage java.lang.String
	 */
	public void print(String aMessage, int aLogLevel) {
		print(getDestination(), aMessage, false, aLogLevel);
	}

	/**
	 * Print a line separator to the default destination.
	 */
	public void println() {
		println("");
	}

	/**
	 * Print an object followed by a line separator to the default destination.
	 */
	public void println(Object anObject) {
		print(getDestination(), anObject.toString(), true, Informant.LOG_LEVEL_1);
	}

	/**
	 * Print an object followed by a line separator to the default destination.
	 */
	public void println(Object anObject, int aLogLevel) {
		print(getDestination(), anObject.toString(), true, aLogLevel);
	}

	/**
	 * Print a string followed by a line separator to the default destination.
	 *
	 * @param aMessage java.lang.String
	 */
	public void println(String aMessage) {
		print(getDestination(), aMessage, true, Informant.LOG_LEVEL_1);
	}

	/**
	 * Print a string followed by a line separator to the default destination.
	 *
	 * @param aMessage java.lang.String
	 */
	public void println(String aMessage, int aLogLevel) {
		print(getDestination(), aMessage, true, aLogLevel);
	}

	public void setDestinationToInformantFrame() {
		// A null frame makes getInformantFrame build and show a default one on first use.
		setDestinationToInformantFrame(null);
	}

	/**
	 * @param newInformantFrame com.eldatra.common.informant.InformantFrame
	 */
	public void setDestinationToInformantFrame(InformantFrame newInformantFrame) {
		setInformantFrame(newInformantFrame);
		setDestination(Informant.INFORMANT_FRAME);
	}

	public void setDestinationToSystem() {
		setDestination(Informant.SYSTEM);
	}

	/**
	 * @param aTextArea javax.swing.JTextArea
	 */
	public void setDestinationToTextArea(JTextArea aTextArea) {
		setTextArea(aTextArea);
		setDestination(Informant.TEXT_AREA);
	}

	/**
	 * @param msg String
	 */
	public void showAlert(String msg) {
		// With console display off, or destination SYSTEM, the dialog has no parent and is
		// centered on the screen.
		Component component = null;

		if (displayOnConsole) {
			if (destinationIsInformantFrame())
				component = getInformantFrame();

			// Needs a text area set first, otherwise this throws.
			if (destinationIsInformantTextArea())
				component = getTextArea().getParent();
		}

		JOptionPane.showMessageDialog(component, msg);
	}

	/**
	 * @param msg String
	 */
	public void showError(String msg) {
		showError(new FetchRuntimeException(msg));
	}

	/**
	 * @param e java.lang.Throwable
	 */
	public void showError(Throwable e) {
		// Falls back to toString when the throwable has no message, so the alert is never empty.
		String msg = e.getLocalizedMessage();
		if (msg == null)
			msg = e.toString();

		int dest = getDestination();
		// Plain console errors go to stderr; frame and text area destinations keep their own
		// target.
		if (dest == SYSTEM)
			dest = SYSTEM_ERR;

		// LOG_NONE passes every level check that is at least 0, so stack traces are printed even
		// on the default instance.
		print(dest, Throwables.getStackTraceAsString(e), true, Informant.LOG_NONE);
		showAlert(msg);
	}

	/**
	 * Print a string to the specified destination.
	 *
	 * @param aDestination int
	 * @param aMessage java.lang.string
	 * @param addNewLine boolean
	 * @param aLogLevel int
	 */
	private void print(int aDestination, String aMessage, boolean addNewLine, int aLogLevel) {
		// Higher numbers are more verbose: a message prints only when its level is at or below the
		// current log level.
		if (getLogLevel() < aLogLevel)
			return;

		String msg = getDateTimePrefix() + aMessage;

		if (isDisplayOnConsole())
			switch (aDestination) {
				case SYSTEM:
					if (addNewLine)
						System.out.println(msg);
					else
						System.out.print(msg);

					break;

				case SYSTEM_ERR:
					if (addNewLine)
						System.err.println(msg);
					else
						System.err.print(msg);

					break;

				case INFORMANT_FRAME:
					if (addNewLine)
						getInformantFrame().println(msg);
					else
						getInformantFrame().print(msg);

					break;

				case TEXT_AREA:
					JTextArea textArea = getTextArea();

					textArea.append(msg);
					if (addNewLine)
						textArea.append(Informant.LINE_SEPARATOR);

					// Moves the caret to the end so the text area scrolls to show the newest
					// output.
					textArea.setCaretPosition(textArea.getText().length());

					break;
			}

		// The file copy always ends in a line separator, even for print without a newline, and it
		// happens even when console display is off.
		if (isWriteToFile())
			Files.append(getLogFile(), msg + Informant.LINE_SEPARATOR);
	}

	/**
	 * @param anObject Object
	 */
	public static void debug(Object anObject) {
		debug(anObject.toString());
	}
}
