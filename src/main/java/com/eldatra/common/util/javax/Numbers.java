package com.eldatra.common.util.javax;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class Numbers
{
    public static final int INTEGER_CACHE_MAX_VALUE = 1000;
    /**
     * The index equals the value, so the array needs MAX + 1 slots to cover 0 through 1000
     * inclusive.
     */
    private static final Integer[] s_integerCache = new Integer[INTEGER_CACHE_MAX_VALUE + 1];

    /**
     * DecimalFormat keeps mutable state, so every use of these shared instances is synchronized on
     * the instance.
     */
    private static final DecimalFormat s_format;
    private static final DecimalFormat s_percentFormat;
    private static final DecimalFormat s_fixedWidthPercentFormat;
    private static final DecimalFormat s_fixedWidthOneHundredPercentFormat;

    static
    {
        for (int i = 0; i <= INTEGER_CACHE_MAX_VALUE; i++)
        {
            s_integerCache[i] = new Integer(i);
        }

        // Uses the default locale, so grouping and decimal separators for parsing follow that
        // locale.
        s_format = (DecimalFormat)(NumberFormat.getInstance());

        s_percentFormat = (DecimalFormat)(NumberFormat.getInstance());
        // For example, 0.125 gives "12.5%" and 0.5 gives "50%".
        s_percentFormat.applyPattern("0.##%");

        s_fixedWidthPercentFormat = (DecimalFormat)(NumberFormat.getInstance());
        // For example, 0.05 gives "05.00%". Width stays at six characters for values below 1.
        s_fixedWidthPercentFormat.applyPattern("00.00%");

        s_fixedWidthOneHundredPercentFormat = (DecimalFormat)(NumberFormat.getInstance());
        // Used only for exactly 1. It gives "100.0%", keeping six characters where "00.00%" would
        // give "100.00%".
        s_fixedWidthOneHundredPercentFormat.applyPattern("000.0%");
    }

    /**
     * Returns the number formatted as a percent with up to two decimal places,
     * or a single space character string if the input number is Double.NaN.
     */
    public static String toPercentString(double aNumber)
    {
        return toPercentString(aNumber, false);
    }

    /**
     * See Numbers.toPercentString(double)
     */
    public static String toPercentString(long aNumber)
    {
        return toPercentString(aNumber, false);
    }

    /**
     * See Numbers.toPercentString(double).
     *
     * If fixedWidth is false, the pattern "0.##%" is used.
     *
     * If fixedWidth is true, the pattern "00.00%" is used, or "000.0%" when
     * the number is exactly 1.
     */
    public static String toPercentString(double aNumber, boolean fixedWidth)
    {
        if (Double.isNaN(aNumber))
        {
            return " ";
        }
        else
        {
            DecimalFormat format;

            if (!fixedWidth)
            {
                format = s_percentFormat;
            }
            else if (aNumber == 1)
            {
                format = s_fixedWidthOneHundredPercentFormat;
            }
            else
            {
                format = s_fixedWidthPercentFormat;
            }

            synchronized (format)
            {
                return format.format(aNumber);
            }
        }
    }

    /**
     * See Numbers.toPercentString(double,boolean).
     */
    public static String toPercentString(long aNumber, boolean fixedWidth)
    {
        // Unlike the double overload, there is no NaN case here. Any value but 1, such as 2, uses
        // "00.00%" and gives "200.00%".
        DecimalFormat format;

        if (!fixedWidth)
        {
            format = s_percentFormat;
        }
        else if (aNumber == 1)
        {
            format = s_fixedWidthOneHundredPercentFormat;
        }
        else
        {
            format = s_fixedWidthPercentFormat;
        }

        synchronized (format)
        {
            return format.format(aNumber);
        }
    }

    /**
     * Returns null if the input String does not contain number.
     * Fails if the entire contents of the input String isn't a number.
     */
    public static Number getNumber(String s)
    {
        // s must be non-null. Surrounding whitespace is ignored.
        String unparsed = s.trim();

        Number parsed = null;

        synchronized (s_format)
        {
            ParsePosition pp = new ParsePosition(0);

            parsed = s_format.parse(unparsed, pp);

            // parse stops at the first character it cannot use. Requiring the index to reach the
            // end rejects input like "12abc". An empty string yields null.
            if (pp.getIndex() != unparsed.length())
            {
                parsed = null;
            }
        }

        return parsed;
    }

    public static boolean isNumber(String s)
    {
        Number number = getNumber(s);

        return number != null;
    }

    public static double getDouble(String s)
    {
        Number number = getNumber(s);

        if (number == null)
        {
            throw new NumberFormatException("Not a number: '" + s + "'");
        }
        else
        {
            return number.doubleValue();
        }
    }

    /**
     * More stringent than getDouble(): uses Double.parseDouble().
     */
    public static double getJavaDouble(String s)
    {
        // Ignores locale, so "1,000" fails, while forms like "1e3" and "NaN" are accepted.
        return Double.parseDouble(s);
    }

    public static boolean isJavaNumber(String s)
    {
        try
        {
            getJavaDouble(s);

            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Returns a cached Integer for values from 0 to INTEGER_CACHE_MAX_VALUE,
     * otherwise a new Integer.
     */
    public static Integer newInteger(int value)
    {
        // The range check keeps the array index within 0 to INTEGER_CACHE_MAX_VALUE.
        if (value >= 0 && value <= INTEGER_CACHE_MAX_VALUE)
        {
            return s_integerCache[value];
        }
        else
        {
            return new Integer(value);
        }
    }
}
