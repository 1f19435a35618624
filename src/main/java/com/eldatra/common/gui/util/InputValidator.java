package com.eldatra.common.gui.util;

/**
 * Subclasses supply check(); the user message and the failure text are held or defaulted here so a
 * dialog can combine them.
 */
public abstract class InputValidator
{
    private String m_inputInfoForUser;

    /**
        Instantiates an InputValidator with boilerplate information to be used for formatting appropriate input.
    */
    public InputValidator(String someInputInfoForUser)
    {
        m_inputInfoForUser = someInputInfoForUser;
    }

    /*** Interface ***/

    /**
        Checks the input string for validity.
    */
    public abstract boolean check(String anInputValue);

    /**
        Returns information to be presented to the user when the dialog is shown describing format of valid
        inputs.
    */
    public String getInputInfoForUser()
    {
        return m_inputInfoForUser;
    }

    /**
        Returns a validated version of the string that was checked.
    */
    public Object getValidatedValue(String aString)
    {
        // override to return a processed representation of aString
        return aString;
    }
    
    /**
        Returns text to be displayed to user in event a "check" fails.  Note that it is not up to this class to
        summarily ask the user to try again when an input value fails the check() function.  But this text can be
        included in a dialog with default buttons for cancelling or trying again.
    
        Note: this text can be used in combination with the information text provided by getInputInfoForUser().
              The two can be combined as in "Failed text" + "\n" + "User info text".
    */
    public String getCheckFailedTextForUser()
    {
        // default value
        String result = "Try Again";
        return result;
    }
}
