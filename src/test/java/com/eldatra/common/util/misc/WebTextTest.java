/*
 * Runs the HTML text helpers, the regular-expression wrapper and the reflection utilities on small
 * literal inputs with known answers.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import junit.framework.TestCase;

public class WebTextTest extends TestCase
{
	public void testHtmlBaseElementsHostsAndRegExps()
	{
		String page = "<html><head><base href=\"http://old.example.com/\"></head><body>"
			+ "see http://a.example.com/x and http://b.example.org/y</body></html>";
		assertTrue(HtmlTextUtils.hasBaseElement(page));
		assertEquals("http://old.example.com/", HtmlTextUtils.getHrefValueFromBaseElement(HtmlTextUtils.getBaseElement(page)));
		// After the replacement the old host must not appear anywhere in the page.
		String moved = HtmlTextUtils.addOrModifyBaseElementHrefValue(page, "http://new.example.com/");
		assertTrue(moved, moved.indexOf("http://new.example.com/") >= 0 && moved.indexOf("old.example") < 0);
		// The expected host is the base href's, which is the earliest URL in the page, without its
		// trailing slash.
		assertEquals("http://old.example.com", HtmlTextUtils.getFirstHttpHost(page));
		// The text before and after the html element is cut off.
		assertTrue(Html.getHtmlText("junk<html>x</html>junk").startsWith("<html>x"));

		assertTrue(RegExps.contains("order 42 shipped", "\\d+"));
		assertEquals("42", RegExps.getFirstMatch("order 42 shipped", "\\d+"));
		// Every run of digits is replaced, not only the first.
		assertEquals("order # shipped #", RegExps.substituteAllMatches("order 42 shipped 7",
			RegExps.compilePattern("\\d+"), RegExps.makeSubstitution("#")));
	}

	public void testReflectionBuildsAndReadsObjects()
	{
		// int.class selects the capacity constructor for an Integer argument, so the list comes
		// back empty.
		ArrayList list = (ArrayList)ReflectionUtils.newInstance(ArrayList.class, new Object[] {new Integer(5)}, new Class[] {int.class});
		assertTrue(list.isEmpty());
		// With no parameter types given, the constructor is found from the argument, and the copy
		// keeps the sorted set's order.
		list = (ArrayList)ReflectionUtils.newInstance(ArrayList.class, new Object[] {new TreeSet(Arrays.asList(new String[] {"b", "a"}))});
		assertEquals(Arrays.asList(new String[] {"a", "b"}), list);
		IntRange range = new IntRange(1, 2);
		ReflectionUtils.setFieldValue(range, "end", new Integer(9), false);
		assertEquals(new Integer(9), ReflectionUtils.getFieldValue(range, "end", false));
	}
}
