package com.eldatra.common.util.misc;

/**
 * Information and methods that manipulate and/or create text patterns.
 *
 */
public class TextPattern
{
    /**
     * The delimiter that marks the beginning and end of a regular expression
     * text string.
     */
    public final static char REG_EXPR_DELIMITER = '/';
}
