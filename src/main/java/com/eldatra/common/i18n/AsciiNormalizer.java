package com.eldatra.common.i18n;

import java.text.Normalizer;

/**
 * Compares strings ignoring case and accents.
 */
public class AsciiNormalizer
{

	/**
	 * Returns true if both strings are equal when case and accents are ignored.
	 */
	public static boolean compare(String source1, String source2)
	{
		boolean retVal;

		// Fast path: strings equal ignoring case need no normalization. Both arguments must be
		// non-null.
		if (source1.equalsIgnoreCase(source2))
		{
			retVal = true;
		}
		else
		{
			String string1normalized = Normalizer.normalize(source1, Normalizer.Form.NFD);
			String string2normalized = Normalizer.normalize(source2, Normalizer.Form.NFD);

			String string1baseform = source1;
			String string2baseform = source2;

			// NFD splits accented characters into base plus combining marks, so a length change
			// shows that accents are present. For example "é" (1 char) becomes 2 chars.
			if (string1normalized.length() != source1.length())
			{
				// Only strings that contain decomposable characters are rewritten; the rest are
				// compared as they are.
				string1baseform = getBaseForm(source1);
			}


			if (string2normalized.length() != source2.length())
			{
				string2baseform = getBaseForm(source2);
			}

			// Ignoring case here also covers strings that getBaseForm did not lower-case.
			retVal = string1baseform.equalsIgnoreCase(string2baseform);
		}

		return retVal;
	}

	// Replaces accented characters by their ASCII base character and lower-cases the result
	public static String getBaseForm(String input)
	{
	   char[] string1ary = input.toCharArray();
	   char[] string1baseform = new char[string1ary.length];
	   String tempString = null;
	   char   tempChar;

	   // Works per char and keeps the length: output index i matches input index i, so the result
	   // is always the same length as the input.
	   for (int i = 0, MAX = string1ary.length; i < MAX; i++)
	   {
	      tempString = Normalizer.normalize(""+string1ary[i], Normalizer.Form.NFD);
	      // The first char of the decomposed form is the base character, for example 'e' from "é".
	      tempChar = tempString.toCharArray()[0];

	      // The base is used only when decomposition happened and the base is a printable ASCII
	      // character from '!' to '~'; anything else is kept unchanged.
	      if (tempString.length() > 1 &&  // it is a combination of chars
	         tempChar  > ' ' && tempChar  < 127) // and it renders in ascii
	      {
	            string1baseform[i] = tempChar;  //use the render character
	      }
	      else
	      {
	            string1baseform[i] = string1ary[i];
	      }
	   }

	   // Lower-cased so that base forms compare regardless of case.
	   return String.copyValueOf(string1baseform).toLowerCase();
	}

}
