package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Substitution;
import org.apache.oro.text.regex.Util;

public class HtmlTextUtils
{
	private static Logger s_logger = Logger.getLogger(HtmlTextUtils.class);
	/**
	 * Perl5Matcher keeps per-match state, so every method that uses this shared matcher is
	 * synchronized on the class.
	 */
	private static final PatternMatcher s_matcher = new Perl5Matcher();
	private static final Pattern s_httpHostPattern;
	private static final Pattern s_hrefAttributePattern;

	static
	{
		String patternString = "(?is)(https?://[a-zA-Z0-9-.]+(:\\d+)?)";
		s_httpHostPattern = RegExps.compilePattern(patternString);

		// Group 2 is the unquoted value; the reluctant .*? stops at the first closing quote of
		// either kind.
		patternString = "(?is)href\\s*=\\s*(\"|')(.*?)(\"|')";
		s_hrefAttributePattern = RegExps.compilePattern(patternString);
	}

	private HtmlTextUtils()
	{}

	/**
	 * Returns each scheme-and-host prefix in input order, duplicates included.
	 */
	public static synchronized List getHttpHosts(String inputString)
	{
		List results = new ArrayList();

		PatternMatcherInput input = new PatternMatcherInput(inputString);
		// Each contains() call resumes after the previous match in the same input, so this walks
		// every occurrence.
		while (s_matcher.contains(input, s_httpHostPattern))
		{
			MatchResult match = s_matcher.getMatch();
			String host = match.group(1);
			results.add(host);
		}

		return results;
	}

	/**
	 * Returns null when the input is null or holds no match.
	 */
	public static synchronized String getFirstHttpHost(String inputString)
	{
		String host = null;

		if (inputString != null)
		{
			PatternMatcherInput input = new PatternMatcherInput(inputString);
			if (s_matcher.contains(input, s_httpHostPattern))
			{
				MatchResult match = s_matcher.getMatch();
				host = match.group(1);
			}
		}

		return host;
	}

	public static boolean hasBaseElement(String htmlText)
	{
		return getBaseElementStartAndEndIndex(htmlText)[0] != -1;
	}

	/**
	 * Returns {start, end} of the first "<base " tag, with end at its ">", or {-1, -1}. Only the
	 * all-lowercase and all-uppercase spellings are found, and a tag with no ">" counts as absent.
	 */
	public static int[] getBaseElementStartAndEndIndex(String htmlText)
	{
		int startIndex = -1;
		int endIndex = -1;

		startIndex = StringUtils.indexOf(htmlText, "<base ");
		if (startIndex == -1)
		{
			// The lowercase spelling wins when both are present, even if the uppercase one comes
			// earlier.
			startIndex = StringUtils.indexOf(htmlText, "<BASE ");
		}

		if (startIndex != -1)
		{
			endIndex = StringUtils.indexOf(htmlText, ">", startIndex);
			if (endIndex == -1)
			{
				// An unclosed tag reports start as -1, while end stays -1 too, so callers need to
				// test only start.
				startIndex = -1;
			}
		}

		return new int[]{ startIndex, endIndex };
	}

	public static String getBaseElement(String htmlText)
	{
		String baseElement = null;

		// TODO: Can use case insensitive compare.
		int[] startAndEndIndex = getBaseElementStartAndEndIndex(htmlText);
		if (startAndEndIndex[0] >= 0 && startAndEndIndex[1] >= 0)
		{
			// end + 1 so the closing ">" is included.
			baseElement = StringUtils.substring(htmlText, startAndEndIndex[0], startAndEndIndex[1] + 1);
		}

		return baseElement;
	}

	/**
	 * Returns null when no href attribute is present, and throws when there are two or more.
	 */
	public static synchronized String getHrefValueFromBaseElement(String baseElement)
	{
		String href = null;

		PatternMatcherInput input = new PatternMatcherInput(baseElement);
		if (s_matcher.contains(input, s_hrefAttributePattern))
		{
			href = s_matcher.getMatch().group(2);

			// This second contains() continues after the first match, so it finds only a later
			// href.
			if (s_matcher.contains(input, s_hrefAttributePattern))
			{
				// Not expecting multiple href attributes.
				throw new FetchRuntimeException("Base element contains multiple href attributes: '" + baseElement + "'.");
			}
		}

		return href;
	}

	// Add a base element, or update the existing base element's href value.
	public static String addOrModifyBaseElementHrefValue(String htmlText, String newBaseElementHrefValue)
	{
		if (hasBaseElement(htmlText))
		{
			htmlText = modifyBaseElementHrefValue(htmlText, newBaseElementHrefValue);
		}
		else
		{
			htmlText = addBaseElementHrefValue(htmlText, newBaseElementHrefValue);
		}

		return htmlText;
	}

	// Replace the BASE element's href value with newBaseElementHrefValue.
	public static String modifyBaseElementHrefValue(String htmlText, String newBaseElementHrefValue)
	{
		String modifiedHtmlText = htmlText;

		int[] startAndEndIndex = getBaseElementStartAndEndIndex(modifiedHtmlText);
		if (startAndEndIndex[0] >= 0 && startAndEndIndex[1] >= 0) // TODO: Also check for href=XXX in the base element?
		{
			// Want regexp to replace content between quote marks. E.g., <base href="stuff">
			String before = StringUtils.substring(modifiedHtmlText, 0, startAndEndIndex[0]);
			// The text is cut into before, tag and after, so the substitution cannot touch any
			// href outside the base tag.
			String baseElement = StringUtils.substring(modifiedHtmlText, startAndEndIndex[0], startAndEndIndex[1] + 1);
			String after = StringUtils.substring(modifiedHtmlText, startAndEndIndex[1] + 1);

			// The new value is written in double quotes whatever quote the old one used, and the
			// value is not escaped.
			Substitution substitution = RegExps.makeSubstitution("href=\"" + newBaseElementHrefValue + "\"");
			// Util.substitute replaces only the first match by default.
			String newBaseElement;
			synchronized (HtmlTextUtils.class)
			{
				newBaseElement = Util.substitute(s_matcher, s_hrefAttributePattern, substitution, baseElement);
			}
			modifiedHtmlText = before + newBaseElement + after;
		}

		return modifiedHtmlText;
	}

	/**
	 * Add a BASE element to the HEAD element of the given html.  If there is no HEAD element,
	 * put the BASE element inside the HTML element.  Throws a FetchRuntimeException
	 * if there is no HEAD or HTML element to put the new BASE element in.
	 *
	 * @param htmlText - The existing HTML.
	 * @param baseElementHrefValue - The URL for the new BASE element.
	 * @return An HTML text which contains a BASE element.
	 */
	public static String addBaseElementHrefValue(String htmlText, String baseElementHrefValue)
	{
		// The href value goes in unescaped, so a double quote inside it ends the attribute.
		String baseElement = "<base href=\"" + baseElementHrefValue + "\">";

		// Try to put BASE element inside HEAD element.
		String[] tags = new String[]
		{
			  "<head>"
			, "<HEAD>"
			, "<head >"
			, "<HEAD >"
			, "<html>"
			, "<HTML>"
			, "<html decorator=\"none\">"
		};

		boolean added = false;
		// The order matters: the head tags are tried before the html tags, and only the first one
		// found gets the element, placed just after it.
		for (int i = 0 ; !added && i < tags.length; i++)
		{
			String tag = tags[i];

			if (StringUtils.contains(htmlText, tag))
			{
				// The element goes after the first occurrence of the tag.
				htmlText = StringUtils.replaceOnce(htmlText, tag, tag + baseElement);
				added = true;
			}
		}

		if (!added)
		{
			String msg = "Cannot add BASE element to HTML."
				+ "    html=" + Fetch.LINE_SEPARATOR
				+ htmlText;

			s_logger.error(msg);
			throw new FetchRuntimeException(msg);
		}

		return htmlText;
	}
}
