package com.eldatra.common.gui.util;

import com.eldatra.common.util.swing.SwingTestUtils;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import junit.framework.TestCase;

public class ValidatedInputStringDialogTest extends TestCase
{

	/** Once the dialog shows, types the text and presses the button. */
	private static void answer(final ValidatedInputStringDialog dialog, final String text, final String button)
	{
		SwingTestUtils.whenShowing(dialog, new Runnable()
		{
			public void run()
			{
				((JTextField)SwingTestUtils.find(dialog, JTextField.class)).setText(text);
				((JOptionPane)SwingTestUtils.find(dialog, JOptionPane.class)).setValue(button);
			}
		});
	}

	public void testReusedDialogForgetsAnEarlierCancel()
	{
		ValidatedInputStringDialog dialog = new ValidatedInputStringDialog(null, "Name", "Class name?", 20,
			new ClassNameInputValidator(), "");
		answer(dialog, "x", "Cancel");
		dialog.display();
		assertTrue(dialog.getUserCancelled());

		answer(dialog, "java.lang.String", "OK");
		dialog.display();
		assertFalse(dialog.getUserCancelled());
		assertEquals("java.lang.String", dialog.getValidatedValue());
		dialog.dispose();
	}

	public void testValidatorsRefuseBadInput()
	{
		assertFalse(new NonNullStringInputValidator().check(""));
		assertTrue(new NonNullStringInputValidator().check("a"));
		assertFalse(new ClassNameInputValidator().check(""));
	}
}
