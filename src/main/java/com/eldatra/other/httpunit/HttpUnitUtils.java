package com.eldatra.other.httpunit;

import com.eldatra.common.error.FetchRuntimeException;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebResponse;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Utility methods for working with HttpUnit classes.
 */
public class HttpUnitUtils {

	/** 
	 * Disable default constructor.
	 */
	private HttpUnitUtils() {}

	/**
	 * Returns the web link found in the given response object that has the given url.
	 * If no such link is found, returns null.
	 * If multiple links exist with the given url, an exception is thrown.
	 */
	public static WebLink getLinkMatchingUrl(WebResponse response, String urlString) {
		WebLink match = null;
		List matches = new ArrayList();
		WebLink[] links;
		try {
			links = response.getLinks();
		} catch (SAXException e) {
			throw new FetchRuntimeException(e);
		}
			// Links are only gathered here; whether there are too many is decided afterwards, so
			// every duplicate is counted before deciding.
			for (int i=0; i < links.length; i++) {
				WebLink link = links[i];
				// Exact, case-sensitive string comparison of the whole URL. A null urlString
				// matches nothing, so the result is null.
				if (link.getURLString().equals(urlString)) {
					matches.add(link);
				}
			}
		// Zero matches gives null and exactly one gives that link. Two or more throw rather than
		// silently picking the first.
		switch (matches.size()) {
			case 0:
				match = null;
				break;
			case 1:
				match = (WebLink)matches.get(0);
				break;
			default:
				throw new FetchRuntimeException("Multiple links match URL: '"+urlString+"'");
		}
		return match;
	}

	/**
	 * Find the web form on the given response having the given form name and/or action.
	 * If form name is not given, the action is the only criteria.
	 * If the action is not given, the form name  is the only criteria.
	 * If no form is found, return null;
	 * If multiple forms match, an exception is thrown.
	 */
	public static WebForm getFormMatchingNameAction(WebResponse response, String name, String action) {
		WebForm match = null;
		List matches = new ArrayList();
		WebForm[] forms;
		try {
			forms = response.getForms();
		} catch (SAXException e) {
			throw new FetchRuntimeException(e);
		}
		for (int i=0; i < forms.length; i++) {
			WebForm form = forms[i];
			// A null name or action acts as a wildcard. If both are null, every form matches, so a
			// page with more than one form throws.
			boolean matchesName = (name == null) || name.equals(form.getName());
			boolean matchesAction = (action == null) || action.equals(form.getAction());
			if (matchesName && matchesAction) {
				matches.add(form);
			}
		}
		// Two or more matching forms throw, so the caller has to pass criteria narrow enough to
		// select a single form.
		switch (matches.size()) {
			case 0:
				match = null;
				break;
			case 1:
				match = (WebForm)matches.get(0);
				break;
			default:
				throw new FetchRuntimeException("Multiple forms match name and action: '"+name+"','"+action+"'");
		}
		return match;
	}
}
