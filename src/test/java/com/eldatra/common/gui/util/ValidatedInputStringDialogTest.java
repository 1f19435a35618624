package com.eldatra.common.gui.util;

import com.eldatra.common.util.swing.SwingTestUtils;

import junit.framework.TestCase;

public class ValidatedInputStringDialogTest extends TestCase
{
	public void testReusedDialogForgetsAnEarlierCancel()
	{
		ValidatedInputStringDialog dialog = new ValidatedInputStringDialog(null, "Name", "Class name?", 20,
			new ClassNameInputValidator(), "");
		// Each answer is set up before display brings up the dialog.
		SwingTestUtils.answerInputDialog(dialog, "x", "Cancel");
		dialog.display();
		assertTrue(dialog.getUserCancelled());

		// The same dialog instance is shown again; the earlier Cancel must not carry over.
		SwingTestUtils.answerInputDialog(dialog, "java.lang.String", "OK");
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
