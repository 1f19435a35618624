package com.eldatra.common.gui.dialog;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.swing.SwingTestUtils;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class LoginInformationDialogTest extends TestCase
{

	public void testOkReturnsTheEnteredLogin() throws Exception
	{
		final LoginInformationDialog dialog = new LoginInformationDialog(null);
		// JPasswordField extends JTextField, so the password field is found here too, as the
		// second match.
		java.util.List fields = SwingTestUtils.findAll(dialog, JTextField.class);
		((JTextField)fields.get(0)).setText("ann");
		((JPasswordField)fields.get(1)).setText("secret");
		final java.util.List buttons = SwingTestUtils.findAll(dialog, JButton.class);
		// With no import of another Button, this name is the Button class of this package.
		assertTrue(buttons.get(0) instanceof Button);
		// The click is posted to run later, once setVisible below has shown the dialog. The
		// assertions follow setVisible and rely on it returning only after the dialog closes.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((JButton)buttons.get(0)).doClick();
			}
		});
		dialog.setVisible(true);
		assertEquals(LoginInformationDialog.OK, dialog.getReturnStatus());
		assertEquals("ann", dialog.getLoginId());
		assertEquals("secret", dialog.getPassword());
	}

	public void testButtonPanelTakesOnlyButtons()
	{
		ButtonPanel panel = new ButtonPanel(ButtonPanel.LEFT_FLOW);
		panel.add(new Button("OK"));
		assertEquals(1, panel.getComponentCount());
		try
		{
			panel.add(new JLabel("no"));
			fail();
		}
		catch (FetchRuntimeException e)
		{
		}
	}
}
