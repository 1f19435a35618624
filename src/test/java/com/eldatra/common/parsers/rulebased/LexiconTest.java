/*
 * Writes a word list that uses named, decimal and hexadecimal HTML entities, converts it with
 * Lexicon.main, and checks that the output is UTF-8 with the characters decoded and that a
 * lower-case lookup finds the capitalised entry.
 */
package com.eldatra.common.parsers.rulebased;

import com.eldatra.common.util.javax.Files;

import java.io.File;

import junit.framework.TestCase;

public class LexiconTest extends TestCase
{
	public void testWrittenLexiconHasEntitiesDecoded() throws Exception
	{
		File in = File.createTempFile("lexicon", ".in");
		File out = File.createTempFile("lexicon", ".out");
		Files.replaceContents(in, "Caf&eacute;\n&#77;&#252;nchen\nK&#xF6;ln\n");
		Lexicon.main(new String[] {in.getPath(), out.getPath()});
		assertEquals("Caf\u00e9\nM\u00fcnchen\nK\u00f6ln\n", new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));
		assertTrue(new Lexicon(out).has("k\u00f6ln"));
	}
}
