/*
 * Accepts any input that is neither null nor the empty string, so whitespace-only text passes.
 */
package com.eldatra.common.gui.util;

public class NonNullStringInputValidator extends InputValidator
{
    /**
        Instantiates a NonNullStringInputValidator to validate non-empty, non-null strings
    */
    public NonNullStringInputValidator()
    {
        super("Value must be non-null and non-empty.");
    }

    public boolean check(String anInputValue)
    {
        return (anInputValue != null) && ( ! anInputValue.equals("")); 
    }
}
