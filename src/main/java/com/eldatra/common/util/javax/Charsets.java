package com.eldatra.common.util.javax;

import com.eldatra.other.dom.Nodes;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class to hold names of character sets.
 */
public class Charsets {
	/**
	 * This name has no hyphen, unlike the "UTF-16" used in the defaults list, so the two strings
	 * are not interchangeable in comparisons.
	 */
	public static final String CHARSET_NAME_UTF_16 = "UTF16";

	public static final String CHARSET_NAME_UTF_8 = "UTF-8";

	public static final String CHARSET_NAME_WINDOWS_1252 = "Windows-1252";

	public static final String CHARSET_NAME_ISO_8859_1 = "ISO-8859-1";

	public static final String DEFAULT_CHARSET_HTTP_1_1 = CHARSET_NAME_ISO_8859_1;

	/**
	 * <b>Special charset name.</b> 
	 * This charset name represents automatic charset
	 * detection and translation using each machine's local default charset.
	 * <p>
	 * Technically, this isn't a real charset name. However, we need to treat
	 * agentrunner's default charset setting differently from specifying a
	 * particular charset because the user may change the agentrunner default
	 * charset as we need to be able to distinguish from that
	 */
	public static final String CHARSET_NAME_AGENTRUNNER_DEFAULT = "Agent Runner Default";

	// byte-order mark type codes:

	public static final int BOM_UKNOWN = -1;

	public static final int BOM_UTF_8 = 0;

	public static final int BOM_UTF_16BE = 1;

	public static final int BOM_UTF_16LE = 2;

	public static final int BOM_UTF_32BE = 3;

	public static final int BOM_UTF_32LE = 4;

	/**
	 * Each BOM_VALUE_* array matches the BOM_* code of the same suffix; the UTF-32LE prefix begins
	 * with the UTF-16LE one, so a detector must test the longer mark first.
	 */
	public static final byte BOM_VALUE_UTF_8[] = { (byte) 0xEF, (byte) 0xBB,
			(byte) 0xBF };

	public static final byte BOM_VALUE_UTF_16BE[] = { (byte) 0xFE, (byte) 0xFF };

	public static final byte BOM_VALUE_UTF_16LE[] = { (byte) 0xFF, (byte) 0xFE };

	public static final byte BOM_VALUE_UTF_32BE[] = { (byte) 0x00, (byte) 0x00,
			(byte) 0xFE, (byte) 0xFF };

	public static final byte BOM_VALUE_UTF_32LE[] = { (byte) 0xFF, (byte) 0xFE,
			(byte) 0x00, (byte) 0x00 };

	/**
	 * Fixed-size list over the defaults array; add or remove throws UnsupportedOperationException,
	 * and callers get this shared instance.
	 */
	private static List s_defaultCharsets;

	// this will be a NIO-based list of supported charsets:
	private static List s_allSupportedCharsets;

	/**
	 * A static variable to hold the subset of "supported" character sets that
	 * the software wants to make easily accessable to users.
	 * 
	 * @see Charsets#isSupported
	 */
	private static TreeMap s_allSupportedCharsetNamesAndDescriptions;

	/*
	 * A list of common operating system charsets.
	 */
	private static String[][] s_charsetNamesAndDescriptions = {
			{ "US-ASCII", "American Standard Code for Information Interchange" },
			{ "windows-1250", "Windows Eastern European" },
			{ "windows-1251", "Windows Cyrillic" },
			{ "windows-1252", "Windows Latin-1" },
			{ "windows-1253", "Windows Greek" },
			{ "windows-1254", "Windows Turkish" },
			{ "windows-1257", "Windows Baltic" },
			{ "ISO-8859-1", "ISO 8859-1, Latin Alphabet No. 1" },
			{ "ISO-8859-2", "Latin Alphabet No. 2" },
			{ "ISO-8859-4", "Latin Alphabet No. 4" },
			{ "ISO-8859-5", "Latin/Cyrillic Alphabet" },
			{ "ISO-8859-7", "Latin/Greek Alphabet" },
			{ "ISO-8859-9", "Latin Alphabet No. 5" },
			{ "ISO-8859-13", "Latin Alphabet No. 7" },
			{ "ISO-8859-15", "Latin Alphabet No. 9" },
			{ "KOI8-R", "KOI8-R, Russian" },
			{ "UTF-8", "Eight-bit UCS Transformation Format" },
			{
					"UTF-16",
					"Sixteen-bit UCS Transformation Format, byte order identified by an optional byte-order mark" },
			{ "UTF-16BE",
					"Sixteen-bit Unicode Transformation Format, big-endian byte order" },
			{ "UTF-16LE",
					"Sixteen-bit Unicode Transformation Format, little-endian byte order" },
			{ "windows-1255", "Windows Hebrew" },
			{ "windows-1256", "Windows Arabic" },
			{ "windows-1258", "Windows Vietnamese" },
			{ "ISO-8859-3", "Latin Alphabet No. 3" },
			{ "ISO-8859-6", "Latin/Arabic Alphabet" },
			{ "ISO-8859-8", "Latin/Hebrew Alphabet" },
			{ "windows-31j", "Windows Japanese" },
			{ "EUC-JP", "JISX 0201, 0208 and 0212, EUC encoding Japanese" },
			{ "x-euc-jp-linux", "JISX 0201, 0208 , EUC encoding Japanese" },
			{ "Shift_JIS", "Shift-JIS, Japanese" },
			{ "ISO-2022-JP", "JIS X 0201, 0208, in ISO 2022 form, Japanese" },
			{ "x-mswin-936", "Windows Simplified Chinese" },
			{ "GB18030", "Simplified Chinese, PRC standard" },
			{ "x-EUC-CN", "GB2312, EUC encoding, Simplified Chinese" },
			{ "GBK", "GBK, Simplified Chinese" },
			{ "x-ISCII91", "ISCII91 encoding of Indic scripts" },
			{ "x-windows-949", "Windows Korean" },
			{ "EUC-KR", "KS C 5601, EUC encoding, Korean" },
			{ "ISO-2022-KR", "ISO 2022 KR, Korean" },
			{ "x-windows-950", "Windows Traditional Chinese" },
			{ "x-MS950-HKSCS",
					"Windows Traditional Chinese with Hong Kong extensions" },
			{ "x-EUC-TW",
					"CNS11643 (Plane 1-3), EUC encoding, Traditional Chinese" },
			{ "Big5", "Big5, Traditional Chinese" },
			{ "Big5-HKSCS",
					"Big5 with Hong Kong extensions, Traditional Chinese" },
			{ "TIS-620", "TIS620, Thai" } };

	static {
		// Order here is the order getDefaultCharsetsAsXmlString emits the entries.
		String[] defaults = { CHARSET_NAME_ISO_8859_1, CHARSET_NAME_UTF_8,
				"UTF-16", CHARSET_NAME_WINDOWS_1252 };

		s_defaultCharsets = java.util.Arrays.asList(defaults);

		// Snapshot of the JVM's canonical charset names taken once at class load; names are sorted
		// as Charset.availableCharsets returns them.
		s_allSupportedCharsets = java.util.Arrays.asList(Charset.availableCharsets()
				.keySet().toArray());

		// Keys are lower-cased so lookups in getCharsetDescription can use the lower-cased
		// canonical name; only names this JVM supports are stored, so a description entry can be
		// silently dropped.
		s_allSupportedCharsetNamesAndDescriptions = new TreeMap();
		for (int i = 0; i < s_charsetNamesAndDescriptions.length; i++) {
			String charsetName = s_charsetNamesAndDescriptions[i][0]
					.toLowerCase();
			String charsetDescription = s_charsetNamesAndDescriptions[i][1];

			// This static block must follow s_charsetNamesAndDescriptions; moving it above would
			// see a null array at class initialization.
			if (isSupported(charsetName))
				s_allSupportedCharsetNamesAndDescriptions.put(charsetName,
						charsetDescription);
		}
	}

	/**
	 * Six representations of each of the "bad" characters in Windows-1252,
	 * between 128 and 159.
	 */
	public static String[][] WINDOWS_1252_PROBLEM_CHARS = {
	// description, name, Windows-1252 decimal, unicode hex string, unicode
	// decimal, Character (glyph)
			{ "euro", "euro", "128", "20AC", "8364", "\u20ac" },

			{ "baseline\u00A0single\u00A0quote",
					"single\u00A0low-9\u00A0quotation\u00A0mark", "130",
					"201A", "8218", "\u201a" },

			{ "florin", "Latin\u00A0small\u00A0letter\u00A0f\u00A0with\u00A0hook",
					"131", "0192", "402", "\u0192" },

			{ "baseline\u00A0double\u00A0quote",
					"double\u00A0low-9\u00A0quotation\u00A0mark", "132",
					"201E", "8222", "\u201e" },

			{ "ellipsis", "horizontal\u00A0ellipsis", "133", "2026", "8230",
					"\u2026" },

			{ "dagger", "dagger", "134", "2020", "8224", "\u2020" },

			{ "double\u00A0dagger", "double\u00A0dagger", "135", "2021",
					"8225", "\u2021" },

			{ "circumflex\u00A0accent",
					"modifier\u00A0letter\u00A0circumflex\u00A0accent", "136",
					"02C6", "710", "\u02C6" },

			{ "permile", "per\u00A0mille\u00A0sign", "137", "2030", "8240",
					"\u2030" },

			{ "S\u00A0Hacek", "Latin\u00A0capital\u00A0letter\u00A0S\u00A0with\u00A0caron",
					"138", "0160", "352", "\u0160" },

			{ "left\u00A0single\u00A0guillemet",
					"single\u00A0left-pointing\u00A0"
							+ "angle\u00A0quot.\u00A0m.", "139", "2039",
					"8249", "\u2039" },

			{ "OE\u00A0ligature",
					"Latin\u00A0capital\u00A0ligature\u00A0OE", "140", "0152",
					"338", "\u0152" },

			{ "Z with caron", "Latin\u00A0capital\u00A0Z with caron", "142",
					"017D", "381", "\u017D" },

			{ "left\u00A0single\u00A0quote",
					"left\u00A0single\u00A0quotation\u00A0mark", "145", "2018",
					"8216", "\u2018" },

			{ "right\u00A0single\u00A0quote",
					"right\u00A0single\u00A0quotation\u00A0mark", "146", "2019",
					"8217", "\u2019" },

			{ "left\u00A0double\u00A0quote",
					"left\u00A0double\u00A0quotation\u00A0mark", "147", "201C",
					"8220", "\u201c" },

			{ "right\u00A0double\u00A0quote",
					"right\u00A0double\u00A0quotation\u00A0mark", "148", "201D",
					"8221", "\u201d" },

			{ "bullet", "bullet", "149", "2022", "8226", "\u2022" },

			{ "endash", "en\u00A0dash", "150", "2013", "8211", "\u2013" },

			{ "emdash", "em\u00A0dash", "151", "2014", "8212", "\u2014" },

			{ "tilde\u00A0accent", "small\u00A0tilde", "152", "02DC", "732",
					"\u02DC" },

			{ "trademark\u00A0ligature", "trade\u00A0mark\u00A0sign", "153",
					"2122", "8482", "\u2122" },

			{ "s\u00A0Hacek",
					"Latin\u00A0small\u00A0letter\u00A0S\u00A0with\u00A0caron",
					"154", "0161", "353", "\u0161" },

			{ "right\u00A0single\u00A0guillemet",
					"single\u00A0right-pointing\u00A0angle\u00A0quot.\u00A0m.",
					"155", "203A", "8250", "\u203A" },

			{ "oe\u00A0ligature",
					"Latin\u00A0small\u00A0ligature\u00A0oe", "156", "0153",
					"339", "\u0153" },

			{ "z with caron", "Latin\u00A0small\u00A0z with caron", "158",
					"017E", "382", "\u017E" },

			{ "Y\u00A0Dieresis",
					"Latin\u00A0capital\u00A0letter\u00A0Y\u00A0with\u00A0diaeresis",
					"159", "0178", "376", "\u0178" }

	};

	/**
	 * @return the IANA (official name) of named charset from a NIO charset.
	 * @see java.nio.charset.Charset
	 */
	public static String getCharsetNIOName(String charsetName) {
		// Throws IllegalCharsetNameException or UnsupportedCharsetException for bad or unknown
		// names, not null.
		return Charset.forName(charsetName).name();
	}

	/**
	 * @return <code>true</code> if name can be a charset name according to the
	 *         format of the name, ie. [A-Za-z0-9][A-Za-z0-9-_:.]*
	 * @param charsetName
	 *            A string to be tested as a name for a charset.
	 * @see java.lang.RuntimeException
	 */
	public static boolean isLegalName(String charsetName) {
		boolean isLegal;
		try {
			// Only the name's syntax is tested; an unsupported but well-formed name is still
			// reported as legal.
			Charset.isSupported(charsetName);
			isLegal = true;
		} catch (IllegalCharsetNameException e) {
			isLegal = false;
		}
		return isLegal;
	}

	/**
	 * @see java.lang.RuntimeException
	 */
	public static boolean isSupported(String charsetName) {
		boolean isSupported = false;
		try {
			// A null name still throws IllegalArgumentException, which is not caught here.
			isSupported = Charset.isSupported(charsetName);
		} catch (IllegalCharsetNameException e) {
			isSupported = false;
		}
		return isSupported;
	}

	/**
	 * Gets a common character set description
	 * 
	 * @param charsetName
	 *            The name of the character set whose description we want.
	 */
	public static String getCharsetDescription(String charsetName) {

		String ret = "";

		// Resolving through Charset.forName maps aliases to the canonical name before the
		// lower-cased lookup; an unsupported name throws rather than returning the empty string.
		String charsetNIOName = Charset.forName(charsetName).name()
				.toLowerCase();

		String description = (String) s_allSupportedCharsetNamesAndDescriptions
				.get(charsetNIOName);

		// Supported charsets missing from the description table yield an empty description.
		if (description != null) {
			ret = description;
		}

		return ret;
	}

	/**
	 * @return The charset name for the special "Agent Runner Default"
	 *         character set.
	 */
	public static String getAgentRunnerDefaultCharsetName() {
		return CHARSET_NAME_AGENTRUNNER_DEFAULT;
	}

	/**
	 * @return The keys of the character set map.
	 */
	public static List getSupportedCharsets() {
		return s_allSupportedCharsets;
	}

	/**
	 * @return A List of Strings representing the default character sets to
	 *         offer to the clients.
	 */
	public static List getDefaultCharsets() {
		return s_defaultCharsets;
	}

	/**
	 * Generates an XML representation of the charsets and descriptions that
	 * Java knows how to decode. This list will probably be longer than the list
	 * offered to clients when configuring requests.
	 * 
	 * @return An XML String representing charsets as <name> and
	 *         <description> elements.
	 */
	public static String getSupportedCharsetsAsXmlString(
			final boolean shouldIncludeDescriptions) {
		return getCharsetListAsXmlString(getSupportedCharsets(),
				shouldIncludeDescriptions);
	}

	/**
	 * Generates an XML representation of the charsets and descriptions that
	 * Java knows how to decode. This list will probably be shorter than the
	 * list offered to clients when configuring requests.
	 * 
	 * @return An XML String representing charsets as <name> and
	 *         <description> elements.
	 */
	public static String getDefaultCharsetsAsXmlString(
			final boolean shouldIncludeDescriptions) {
		return getCharsetListAsXmlString(getDefaultCharsets(),
				shouldIncludeDescriptions);
	}

	/**
	 * Generates an XML representation of a list of charsets.
	 * 
	 * @param charsetList
	 *            The List<String> charsets to convert to an XML format.
	 * 
	 * @return An XML String representing charsets as <name> and
	 *         <description> elements.
	 */
	public static String getCharsetListAsXmlString(final List charsetList,
			final boolean shouldIncludeDescriptions) {
		Document xmlDoc = Nodes.newDocument();
		Element rootNode = xmlDoc.createElement("Charsets");
		for (Iterator i = charsetList.iterator(); i.hasNext();) {
			String charsetName = (String) i.next();
			Node charsetNode = Nodes.newElement(xmlDoc, "Charset");
			rootNode.appendChild(charsetNode);
			charsetNode.appendChild(Nodes.newElement(xmlDoc, "Name",
					charsetName));
			if (shouldIncludeDescriptions) {
				charsetNode.appendChild(Nodes.newElement(xmlDoc, "Description",
						getCharsetDescription(charsetName)));
			}
		}
		// Only the root element is serialized, not the whole document.
		return Nodes.toString(rootNode, false, true);
	}

}
