package com.eldatra.common.gui.util;

public class ClassNameInputValidator extends InputValidator
{
    /**
        Instantiates a ClassNameInputValidator to validate non-empty, non-null strings that correspond to class names.
    */
    public ClassNameInputValidator()
    {
        // The message text is shown to the user as written.
        super("Please input non-empty string that is a valid class naem.");
    }

    public boolean check(String aClassName)
    {
        // Only null and the empty string are rejected; whitespace or characters that cannot appear
        // in a class name still pass.
        return (aClassName != null) && ( ! aClassName.equals("")); 
    }
}
