/*
 * Integer codes shared by QueryParser and Evaluator for token and node types, and used as indexes
 * into QueryParser's name table. The parser rules match only EOF and OR through RPAREN, and
 * Evaluator handles only OR through PATH; the remaining codes never appear in a tree.
 */
package com.eldatra.common.parsers.booleanexpr;

public interface QueryParserTokenTypes {
	public static final int EOF = 1;
	public static final int NULL_TREE_LOOKAHEAD = 3;
	public static final int OR = 4;
	public static final int AND = 5;
	public static final int NOT = 6;
	public static final int EQ = 7;
	public static final int NEQ = 8;
	public static final int GT = 9;
	public static final int GTEQ = 10;
	public static final int LT = 11;
	public static final int LTEQ = 12;
	public static final int STRING = 13;
	public static final int NUMBER = 14;
	public static final int PATH = 15;
	public static final int LPAREN = 16;
	public static final int RPAREN = 17;
	public static final int WS = 18;
	public static final int SEPARATOR = 19;
	public static final int TAG = 20;
	public static final int DIGIT = 21;
	public static final int ALPHA = 22;
	public static final int ALPHANUM = 23;
}
