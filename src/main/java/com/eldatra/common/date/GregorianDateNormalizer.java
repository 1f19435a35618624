package com.eldatra.common.date;

import com.eldatra.common.i18n.AsciiNormalizer;
import com.eldatra.common.parsers.rulebased.Language;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * The GregorianDateNormalizer looks up month and weekday names for a number
 * of languages, using the ICU date format symbols of each language.
 * 
 * Month names can be matched exactly (ignoring case) against the long and
 * short month names, or permissively by prefix, also against the ASCII base
 * form of the month names.
 * 
 */
public class GregorianDateNormalizer 
{
	// members
	private HashMap<Language, DateFormatSymbols> m_languageResource = new HashMap<Language, DateFormatSymbols>(Language.values().length);
	/**
	 * Each list holds the ICU names lower-cased in ICU order, so a list index is the month or
	 * weekday code that callers receive.
	 */
	private HashMap<Language, ArrayList<String>> m_longMonths = new HashMap<Language, ArrayList<String>>(Language.values().length);
	private HashMap<Language, ArrayList<String>> m_shortMonths = new HashMap<Language, ArrayList<String>>(Language.values().length);
	private HashMap<Language, ArrayList<String>> m_longWeekdays = new HashMap<Language, ArrayList<String>>(Language.values().length);
	private HashMap<Language, ArrayList<String>> m_shortWeekdays = new HashMap<Language, ArrayList<String>>(Language.values().length);

	/**
	 * Bulk constructor
	 */
	public GregorianDateNormalizer()
	{
		// The maps are filled once here; every lookup afterwards assumes an entry exists for each
		// Language value.
		initialize();
	}
	
	/**
	 * initialize the resources required. For now, this is just
	 * the month names in several languages, recognizing that there 
	 * are different spellings for different language weekdays 
	 * and months.
	 */
	protected synchronized void initialize()
	{
		DateFormatSymbols symbols;
		// for each language
		for(Language language : Language.values())
		{
			// get the date format symbols as appropriate for the language. 
			symbols = getSymbolsForLanguage(language);	
			// The raw symbols are kept per language beside the lower-cased lists built from them.
			m_languageResource.put(language, symbols);
			// then lift out the long and short months and weekdays and put
			// into easy referenceable structures. Make them lower case
			// so we can ignore case when matching months and weekdays
			m_longMonths.put(language, getAsArrayList(symbols.getMonths()));
			// Short month names get their own list so an abbreviation can match exactly before any
			// prefix search is tried.
			m_shortMonths.put(language, getAsArrayList(symbols.getShortMonths()));
			// Weekday lists only feed the space-separated listing; no lookup by weekday is made
			// here.
			m_longWeekdays.put(language, getAsArrayList(symbols.getWeekdays()));
			m_shortWeekdays.put(language, getAsArrayList(symbols.getShortWeekdays()));
		}
	}
	
	/**
	 * get the code integer for the named month
	 * @param a_month (String)
	 * @param a_language (Language)
	 * @param a_permissive (boolean) if true, then check for presence of month name in
	 * a less-than-exact manner
	 * @return int index of the month (0 is January), or a negative value if not found
	 */
	public int getMonthCode(String a_month, Language a_language, boolean a_permissive)
	{
		// convert to lower case
		String monthKey = a_month.toLowerCase();
		// see if we have an exact match
		int retVal = m_longMonths.get(a_language).indexOf(monthKey);
		// A negative result from the long list means no exact match, so the short list is tried
		// next.
		if (retVal < 0)
		{
			// Both lists share indexes, so the short name for March gives the same code as the
			// long name.
			retVal = m_shortMonths.get(a_language).indexOf(monthKey);
		}
		// if not and permissive, check whether a long month name
		// starts with the given text
		if (retVal < 0 && a_permissive)
		{
			String month;
			// Only long month names are searched by prefix; a short name already had its
			// exact-match chance above.
			int monthListLength = m_longMonths.get(a_language).size();
			for (int i=0; i<monthListLength; i++)
			{
				// clean up the period if necessary
				monthKey = removePeriod(monthKey);
				// Names are stored lower case, and monthKey was lowered above, so this prefix test
				// ignores case.
				month = m_longMonths.get(a_language).get(i);
				// check whether the month name starts with the key
				if (month.indexOf(monthKey) == 0)
				{
					// The first month in calendar order wins, so an ambiguous prefix gives the
					// earlier month.
					retVal = i;
					break;
				}
				// see if we can smoke out the month using a base form (e.g. Russian, Portuguese)
				else if (AsciiNormalizer.getBaseForm(month).indexOf(monthKey) == 0)
				{
					// The ASCII base form lets input typed without accents still find the month by
					// prefix.
					retVal = i;
					break;
				}
			}
		}
		// Stays negative when no list matched, or when permissive search was off and the exact
		// match failed.
		return retVal;
	}

	/**
	 * String list of months in a language
	 * @param a_language Language
	 * @return String
	 */
	public String getMonthList(Language a_language)
	{
		// Long names then short names, each followed by one space, so the result ends with a
		// trailing space.
		return getAsString(m_longMonths.get(a_language)) + getAsString(m_shortMonths.get(a_language));
	
	}
	
	/**
	 * get a list of the weekdays as a space separated string
	 * @param a_language Language
	 * @return String
	 */
	public String getWeekdaysList(Language a_language)
	{
		// Same layout as the month list: long weekdays then short weekdays, space separated.
		return getAsString(m_longWeekdays.get(a_language)) + getAsString(m_shortWeekdays.get(a_language));
	}
	
	/**
	 * get the date format symbols for a language; English is used
	 * for languages without an explicit mapping
	 * @param a_language Language
	 * @return DateFormatSymbols
	 */
	public static DateFormatSymbols getSymbolsForLanguage(Language a_language)
	{
		DateFormatSymbols retVal = null;
		String languageCode = null;
		ULocale locale;
		
		// Languages with no case below fall through to English symbols rather than failing.
		switch (a_language)
		{
			case FRENCH:
				languageCode = "FR";
				break;
			case GERMAN:
				languageCode = "DE";
				break;
			case ITALIAN:
				languageCode = "IT";
				break;
			case DANISH :
				languageCode = "DA";
				break;
			case SPANISH :
				languageCode = "ES";
				break;
			case BULGARIAN:
				languageCode = "BG";
				break;
			case CATALAN:
				languageCode = "CA";
				break;
			case CZECH:
				languageCode = "CS";
				break;
			case DUTCH:
				languageCode = "NL";
				break;
			case FINNISH:
				languageCode = "FI";
				break;
			case HUNGARIAN:
				languageCode = "HU";
				break;
			case NORWEGIAN:
				// Norwegian maps to the Bokmal code, not a generic Norwegian one.
				languageCode = "NB";
				break;
			case POLISH:
				languageCode = "PL";
				break;
			case PORTUGUESE:
				languageCode = "PT";
				break;
			case SLOVAK:
				languageCode = "SK";
				break;
			case SWEDISH:
				languageCode = "SV";
				break;
			case TURKISH:
				languageCode = "TR";
				break;
			case RUSSIAN:
				languageCode = "RU";
				break;
			case JAPANESE:
				languageCode = "JA";
				break;
			case CHINESE:
				languageCode = "ZH";
				break;
			default :
				languageCode = "EN";
				break;
		}
		// The boolean array is the fallback flag that ICU sets on return; its value is not read
		// here.
		locale = ULocale.acceptLanguage(languageCode, new boolean[]{false});
		// The symbols follow whatever locale ICU accepted for the code, which may be a fallback
		// locale.
		retVal = new DateFormatSymbols(locale);
		return retVal;
	}

	/**
	 * get the content of an array list as a String
	 * @param a_array ArrayList of String
	 * @return String list of the elements
	 */
	protected static String getAsString(ArrayList<String> a_array)
	{
		// Every element, including the last, is followed by a space.
		StringBuffer buf = new StringBuffer();
		for (String string : a_array)
			buf.append(string).append(" ");
		
		return buf.toString();
	}
	
	/**
	 * convert a string array to an array list
	 * @param a_stringArray String[] source of strings
	 * @return ArrayList of String
	 */
	protected static ArrayList<String> getAsArrayList(String[] a_stringArray)
	{
		// Names are lower-cased on the way in so that lookups can compare them with a lower-cased
		// key.
		ArrayList<String> retVal = new ArrayList<String>(a_stringArray.length);
		
		for (String string : a_stringArray)
            retVal.add(string.toLowerCase());

		return retVal;
	}
	
	/**
	 * if the last character of a string is a period, remove it
	 * @param a_text
	 * @return String without the last period if it existed
	 */
	protected static String removePeriod(String a_text)
	{
		String retVal = a_text;
		// Only a single trailing period is removed; "sept." becomes "sept".
		if (a_text.charAt(a_text.length()-1) == '.')
			retVal = a_text.substring(0, a_text.length()-1);
		return retVal;
	}
	
	/**
	 * test method
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		Language language = Language.GERMAN;
		int monthIndex;
		GregorianDateNormalizer normalizer = new GregorianDateNormalizer();
		
		// A German prefix search; "septem" is expected to match September by prefix.
		monthIndex = normalizer.getMonthCode("septem", language, true);
		System.out.println("Month Index: " + monthIndex);
		if (monthIndex < 1)
		{
			System.out.println("ERROR: Month not found...");
			System.out.println("MONTH CHOICES ARE: " + normalizer.getMonthList(language));
			System.out.println("WEEKDAY CHOICES ARE: " + normalizer.getWeekdaysList(language));
		}
	}
}
