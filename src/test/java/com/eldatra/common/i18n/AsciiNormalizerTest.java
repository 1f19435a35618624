package com.eldatra.common.i18n;

import junit.framework.TestCase;

public class AsciiNormalizerTest extends TestCase
{
	public void testComparisonIgnoresCaseAndAccents()
	{
		// Accents and case are ignored, but the extra "s" still counts.
		assertTrue(AsciiNormalizer.compare("Café", "CAFE"));
		assertFalse(AsciiNormalizer.compare("Café", "Cafes"));
		assertEquals("creme brulee", AsciiNormalizer.getBaseForm("Crème brûlée"));
	}
}
