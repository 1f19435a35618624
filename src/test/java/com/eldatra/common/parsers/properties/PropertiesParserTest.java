/*
 * Parses a small properties text with the ANTLR-generated lexer and parser and compares a flat
 * text dump of the tree against the expected string.
 */
package com.eldatra.common.parsers.properties;

import java.io.StringReader;

import antlr.collections.AST;

import junit.framework.TestCase;

public class PropertiesParserTest extends TestCase
{
	/** The tree as text: a node's text, its children in brackets. */
	private static String dump(AST node)
	{
		StringBuffer b = new StringBuffer();
		// Walks a chain of siblings and prints each node's children recursively inside brackets;
		// newline tokens print as NL because their text is a line break, and the trailing space is
		// trimmed at the end.
		for (; node != null; node = node.getNextSibling())
		{
			b.append(node.getType() == PropertiesParserTokenTypes.NL ? "NL" : node.getText());
			if (node.getFirstChild() != null)
			{
				b.append('[').append(dump(node.getFirstChild())).append(']');
			}
			b.append(' ');
		}
		return b.toString().trim();
	}

	public void testTreeOfSmallFile() throws Exception
	{
		// Covers a comment, the = and : separators, an escaped = inside a key, and values that
		// continue onto the next line after a backslash.
		String text = "# note\nab=1\nc : d\na\\=b x\\\n  y\nad=Shop #1 in \\\n  Leipzig\n";
		PropertiesParser parser = new PropertiesParser(new PropertiesLexer(new StringReader(text)));
		parser.file();
		// Keys and values appear split into one-character tokens, and an escaped line end stays
		// inside its value as a backslash followed by NL.
		assertEquals("#[n o t e] NL prop[key[a b] = value[1]] NL prop[key[c]   value[:   d]] NL "
			+ "prop[key[a \\[=] b]   value[x \\ NL    y]] NL "
			+ "prop[key[a d] = value[S h o p   # 1   i n   \\ NL    L e i p z i g]] NL", dump(parser.getAST()));
	}
}
