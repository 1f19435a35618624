package com.eldatra.common.gui.util;

import com.eldatra.common.util.swing.Windows;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal dialog (with variable message and in-line field validation) which
 * displays a one-line edit field and OK and Cancel buttons. The user may
 * click the OK button to submit the value in the edit field, or the Cancel
 * button to cancel the submission. In-line field validation uses a call-back
 * InputValidator object, and displays the resulting error message using a
 * JOptionPane error dialog.
 */
public class ValidatedInputStringDialog extends JDialog
{
	/* Constructors */

		public ValidatedInputStringDialog(    Frame          aParentFrame,
		                                      String         aTitle,
	                                          String         aMessage,
				                              int            aTextFieldSize,
		                                      InputValidator anInputValidator,
				                              String         aDefaultTextValue)
		{
			// Modal parent dialog, so display() blocks the caller until the property listener
			// hides the dialog.
			super (aParentFrame, true);
			String aMethodName = "Constructor";

			setTitle(aTitle);

			m_inputValidator = anInputValidator;


			// Create an array containing the dialog box's components:
			// - the message and a text field.

			JTextField aTextField = new JTextField(aTextFieldSize);
			aTextField.setText(aDefaultTextValue);

			Object [] anArray = { aMessage, aTextField };


			// Create an array specifying the number of dialog buttons and
			// their text.

			final String anOkButtonText     = "OK";
			final String aCancelButtonText  = "Cancel";

			Object[] someOptions = { anOkButtonText, aCancelButtonText };


			// Create the JOptionPane with the appropriate arguments:

			m_optionPane = new JOptionPane(
			                        anArray,
			                        JOptionPane.QUESTION_MESSAGE,
			                        JOptionPane.DEFAULT_OPTION,
			                        null,	// No icon
			                        someOptions,
			                        someOptions[0]);


			// Register event handlers that react to window closing, Enter in
			// the text field and option pane state changes.

			this.setContentPane(m_optionPane);
			// Closing via the title bar is routed through the option pane value instead, so it
			// takes the same cancel path as the Cancel button.
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent we)
					{
						// Any value other than the OK text counts as cancel in the property
						// listener below.
						m_optionPane.setValue(new Integer (JOptionPane.CLOSED_OPTION));
					}
				}
			);

			/* Pressing Enter in the text field acts as clicking OK. */
			aTextField.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Setting the pane value to the OK text fires the same VALUE_PROPERTY
						// change that clicking OK does, so Enter also goes through validation.
						m_optionPane.setValue(anOkButtonText);
					}
				}
			);


			m_optionPane.addPropertyChangeListener(new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						// Changes made while the dialog is hidden are ignored, including the reset
						// to UNINITIALIZED_VALUE made just below.
						if (isVisible()
						&& (e.getSource() == m_optionPane)
						&& (e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
						|| (e.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY))))
						{
							Object aValue = m_optionPane.getValue();

							// The reset below fires this listener again; returning here keeps that
							// second event from being treated as a button press.
							if (aValue == JOptionPane.UNINITIALIZED_VALUE)
							{
								// Ignore reset.

								return;
							}

							// Reset the JOptionPane's value.
							// If you don't do this, then if the user
							// presses the same button next time, no
							// property change event will be fired.

							m_optionPane.setValue(
									JOptionPane.UNINITIALIZED_VALUE);

							// Compared by content with the button text, so the OK button and Enter
							// both match.
							if (aValue.equals(anOkButtonText))
							{
								// Check field.

								m_enteredText = aTextField.getText();

								// On failure the dialog stays visible and modal, so the user can
								// edit and submit again until the check passes or they cancel.
								if (m_inputValidator.check(m_enteredText))
								{
									// Success.
									// Hide the dialog box:

									setVisible(false);
								}
								else
								{
									// Fail.
									// Notify user of problem, and select all text in the
									// edit field to facilitate re-editing by user.

									aTextField.selectAll();

									// The validator's input info becomes the message body and its
									// failure text becomes the error dialog's title.
									JOptionPane.showMessageDialog(ValidatedInputStringDialog.this,
											m_inputValidator.getInputInfoForUser(),
											m_inputValidator.getCheckFailedTextForUser(),
											JOptionPane.ERROR_MESSAGE);

									// Cleared so a failed entry is never returned by
									// getValidatedValue.
									m_enteredText = null;
								}
							}
							else	// Cancel button or window closed
							{
								// m_enteredText is null after a cancel, so callers must check
								// getUserCancelled before asking for a value.
								m_enteredText = null;
								setVisible(false);
								// Set after hiding; the flag is read only once display() has
								// returned.
								m_userCancelled = true;
							}
						}
					}
				});
		}

	/* Methods */

		public void display()
		{
			/* Pack the dialog so as it is as small as possible. */
			pack();

			/* Centre the dialog on the screen. */
			Windows.centerOnScreen(this);

			/* A reused dialog forgets an earlier cancel. */
			m_userCancelled = false;

			/* Show the dialog (modal, so this blocks while it is visible). */
			setVisible(true);
		}

		/**
		 * Valid only after display() has returned; it stays false while the dialog is shown.
		 */
		public boolean getUserCancelled()
		{
			return m_userCancelled;
		}

		/**
		 * Converts the last accepted text through the validator; after a cancel it passes null.
		 */
		public Object getValidatedValue()
		{
			return m_inputValidator.getValidatedValue(m_enteredText);
		}

	/* Methods: Convenience */

		public static int getValidatedIntegerValue(
		                        Frame          aParentFrame,
		                        String         aTitle,
		                        String         aMessage,
		                        int            aTextFieldSize,
		                        InputValidator anInputValidator)
		throws UserCancelledException
		{
			// Uses an empty default, so the field starts blank.
			return getValidatedIntegerValue(aParentFrame,
			                                aTitle,
			                                aMessage,
			                                aTextFieldSize,
			                                anInputValidator,
			                                "");
		}

		public static int getValidatedIntegerValue(
									Frame          aParentFrame,
		                            String         aTitle,
		                            String         aMessage,
		                            int            aTextFieldSize,
				                    InputValidator anInputValidator,
				                    String         aDefaultValue)
		throws UserCancelledException
		{
			ValidatedInputStringDialog aDialog =
				new ValidatedInputStringDialog(aParentFrame,
		                                       aTitle,
		                                       aMessage,
		                                       aTextFieldSize,
		                                       anInputValidator,
		                                       aDefaultValue);

			aDialog.display();

			if (!aDialog.getUserCancelled())
			{
				// The cast assumes the validator returns an Integer for accepted text; any other
				// type throws ClassCastException.
				return ((Integer) aDialog.getValidatedValue()).intValue();
			}
			else
			{
				// Cancel is signalled by an exception because every int is a possible valid
				// result.
				throw new UserCancelledException();
			}
		}

		public static String getValidatedStringValue(
				                Frame          aParentFrame,
		                        String         aTitle,
		                        String         aMessage,
		                        int            aTextFieldSize,
		                        InputValidator anInputValidator,
				                String         aDefaultValue)
		throws UserCancelledException
		{
			ValidatedInputStringDialog aDialog =
				new ValidatedInputStringDialog(aParentFrame,
		                                       aTitle,
		                                       aMessage,
		                                       aTextFieldSize,
		                                       anInputValidator,
		                                       aDefaultValue);

			aDialog.display();

			if (!aDialog.getUserCancelled())
			{
				// The cast assumes the validator returns a String for accepted text.
				return ((String) aDialog.getValidatedValue());
			}
			else
			{
				throw new UserCancelledException();
			}
		}

		public static String getValidatedStringValue(
                                Frame          aParentFrame,
                                String         aTitle,
                                String         aMessage,
                                int            aTextFieldSize,
                                InputValidator anInputValidator)
		throws UserCancelledException
		{
		    // Uses an empty default, so the field starts blank.
		    return getValidatedStringValue(aParentFrame,
		                                   aTitle,
		                                   aMessage,
		                                   aTextFieldSize,
		                                   anInputValidator,
		                                   "");
		}


	/* Members */

		/* The option pane - view - used to display and elicit information from the
		 * user.
		 */

		private JOptionPane   m_optionPane;

		/* The validator - model - used to check the user entered value and
		 * convert it once checked.
		 */

		private final InputValidator m_inputValidator;

		/* Value entered by the user. */

		private String         m_enteredText = null;

		/**
		 * Cleared by each display(), so it tells whether the most recent close was a cancel.
		 */
		private boolean        m_userCancelled  = false;

}
