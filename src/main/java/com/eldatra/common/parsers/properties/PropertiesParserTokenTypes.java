/*
 * Token type numbers that PropertiesParser tests lookahead against and names by index in
 * _tokenNames; KEY, PROP and VAL type the root nodes the parser creates itself.
 */
package com.eldatra.common.parsers.properties;

public interface PropertiesParserTokenTypes {
	public static final int EOF = 1;
	public static final int NULL_TREE_LOOKAHEAD = 3;
	public static final int KEY = 4;
	public static final int PROP = 5;
	public static final int VAL = 6;
	public static final int WS = 7;
	public static final int COMMENT = 8;
	public static final int EQ = 9;
	public static final int COLON = 10;
	public static final int WORD = 11;
	public static final int ESCAPE = 12;
	public static final int CHAR = 13;
	public static final int NL = 14;
	public static final int CR = 15;
}
