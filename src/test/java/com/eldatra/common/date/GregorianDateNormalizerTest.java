package com.eldatra.common.date;

import com.eldatra.common.parsers.rulebased.Language;

import junit.framework.TestCase;

public class GregorianDateNormalizerTest extends TestCase
{
	public void testMonthCodesByNameAndPrefix()
	{
		GregorianDateNormalizer normalizer = new GregorianDateNormalizer();
		// With the flag true, a leading part of a name matches. Codes start at zero, so September
		// is 8 and March is 2.
		assertEquals(8, normalizer.getMonthCode("septem", Language.GERMAN, true));
		assertTrue(normalizer.getMonthCode("septem", Language.GERMAN, false) < 0);
		assertEquals(2, normalizer.getMonthCode("März", Language.GERMAN, false));
		// The spelling without the umlaut also resolves to March when the flag is true.
		assertEquals(2, normalizer.getMonthCode("marz", Language.GERMAN, true));
		assertTrue(normalizer.getMonthList(Language.GERMAN).indexOf("dezember") >= 0);
		assertTrue(normalizer.getWeekdaysList(Language.GERMAN).indexOf("montag") >= 0);
	}
}
