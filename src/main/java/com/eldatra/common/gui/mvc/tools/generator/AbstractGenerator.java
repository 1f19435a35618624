/*
 * Holds the shared options of a code generator as model properties: the root folder, whether to
 * display output and whether to save it. It also gives subclasses a text buffer with indented line
 * printing. Getters and setters go through the inherited property store rather than the private
 * fields, so each change passes through the model's property handling. Subclasses call
 * resetPrintBuffer before printing, then build text with the print overloads, which all end in the
 * three-argument print.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.util.misc.Fetch;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractGenerator extends Model
{
	public static final String NEWLINE = Fetch.LINE_SEPARATOR;
	public static final String INDENT = "  ";

	// Property Names
	public static final String PROPERTY_ROOT_FILE_PATH = "rootFilePath";
	public static final String PROPERTY_SAVE_GENERATED_CLASSES = "saveGeneratedClasses";
	public static final String PROPERTY_DISPLAY_GENERATED_CLASSES = "displayGeneratedClasses";

	// Property Variables
	private String m_rootFilePath;
	private boolean m_saveGeneratedClasses;
	private boolean m_displayGeneratedClasses;

	/**
	 * Starts as null and is not serialized; resetPrintBuffer must run before any print call or the
	 * append throws NullPointerException.
	 */
	private transient StringBuffer m_printBuffer;

	public void initialize()
	{
		super.initialize();
	}

	// Property: String rootFilePath
	public String getRootFilePath()
	{
		return (String)super.getPropertyValue(PROPERTY_ROOT_FILE_PATH);
	}

	public boolean setRootFilePath(String newValue)
	{
		return super.setPropertyValue(PROPERTY_ROOT_FILE_PATH, newValue);
	}

	// Property: boolean displayGeneratedClasses
	public boolean getDisplayGeneratedClasses()
	{
		// The stored Boolean is unboxed on return, so a null stored value would throw
		// NullPointerException here.
		Boolean n = (Boolean)super.getPropertyValue(PROPERTY_DISPLAY_GENERATED_CLASSES);
		return n;
	}

	public boolean setDisplayGeneratedClasses(boolean newValue)
	{
		return super.setPropertyValue(PROPERTY_DISPLAY_GENERATED_CLASSES, new Boolean(newValue));
	}

	// Property: boolean saveGeneratedClasses
	public boolean getSaveGeneratedClasses()
	{
		// Same unboxing as the display flag: a null stored value throws NullPointerException.
		Boolean n = (Boolean)super.getPropertyValue(PROPERTY_SAVE_GENERATED_CLASSES);
		return n;
	}

	public boolean setSaveGeneratedClasses(boolean newValue)
	{
		return super.setPropertyValue(PROPERTY_SAVE_GENERATED_CLASSES, new Boolean(newValue));
	}

	protected StringBuffer getPrintBuffer()
	{
		return m_printBuffer;
	}

	protected void resetPrintBuffer()
	{
		m_printBuffer = new StringBuffer();
	}

	protected void print()
	{
		// Emits a line holding a single space rather than an empty line.
		print(" ");
	}

	protected void print(String text)
	{
		print(0, text);
	}

	protected void print(int numberOfIndents, String text)
	{
		print(numberOfIndents, text, true);
	}

	protected void printWithoutNewLine(String text)
	{
		printWithoutNewLine(0, text);
	}

	protected void printWithoutNewLine(int numberOfIndents, String text)
	{
		print(numberOfIndents, text, false);
	}

	/**
	 * Each indent level adds INDENT, two spaces; print(2, "x", true) appends four spaces, then
	 * "x", then NEWLINE, while a zero or negative count adds no indent.
	 */
	protected void print(int numberOfIndents, String text, boolean appendNewLine)
	{
		if (numberOfIndents > 0)
		{
			String indentString = StringUtils.repeat(INDENT, numberOfIndents);
			getPrintBuffer().append(indentString);
		}

		getPrintBuffer().append(text);

		if (appendNewLine)
		{
			getPrintBuffer().append(NEWLINE);
		}
	}
}
