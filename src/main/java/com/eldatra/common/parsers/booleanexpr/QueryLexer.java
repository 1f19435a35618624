/*
 * Turns characters into QueryParser tokens by hand, switching in nextToken on one character of
 * lookahead. nextToken loops over skipped white space and returns one token per call. Each token's
 * text is whatever was consumed since the last resetText. The constructor fills the literals table
 * with the words or, and, not, which are looked up only for a lone tag. Recognition and stream
 * errors are rethrown as ANTLR token stream exceptions.
 */
package com.eldatra.common.parsers.booleanexpr;

import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import antlr.ANTLRHashString;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

/**
 * Lexer for QueryParser. Comparison operators and parentheses; NUMBER (digits with an optional
 * decimal part); STRING in double quotes, its text without the quotes; PATH, tags of letters and
 * digits joined by '/', with an optional leading '/' or '//'; the words or, and, not; white
 * space is skipped.
 */
public class QueryLexer extends CharScanner implements QueryParserTokenTypes
{
	public QueryLexer(InputStream in)
	{
		this(new LexerSharedInputState(in));
	}

	public QueryLexer(Reader in)
	{
		this(new LexerSharedInputState(in));
	}

	public QueryLexer(LexerSharedInputState state)
	{
		super(state);
		// Literal lookup is case sensitive, so "OR" or "And" stays a PATH token.
		caseSensitiveLiterals = true;
		setCaseSensitive(true);
		literals = new Hashtable();
		literals.put(new ANTLRHashString("or", this), new Integer(OR));
		literals.put(new ANTLRHashString("and", this), new Integer(AND));
		literals.put(new ANTLRHashString("not", this), new Integer(NOT));
	}

	public Token nextToken() throws TokenStreamException
	{
		try
		{
			while (true)
			{
				// Reset on each pass, so skipped white space never ends up in the next token's
				// text.
				resetText();
				char c = LA(1);
				switch (c)
				{
					case EOF_CHAR:
						uponEOF();
						return makeToken(Token.EOF_TYPE);
					case ' ':
					case '\t':
					case '\r':
					case '\f':
						consume();
						break;
					case '\n':
						consume();
						// Keeps the line count that error positions report.
						newline();
						break;
					case '(':
						return single(LPAREN);
					case ')':
						return single(RPAREN);
					case '=':
						return single(EQ);
					case '!':
						consume();
						// A '!' must be followed by '='; otherwise match throws, and that surfaces
						// below as a TokenStreamRecognitionException.
						match('=');
						return token(NEQ);
					case '>':
						consume();
						// With '>' already consumed, a following '=' makes GTEQ with text ">=",
						// and anything else leaves GT with text ">".
						return orEquals(GT, GTEQ);
					case '<':
						consume();
						return orEquals(LT, LTEQ);
					case '"':
						return string();
					default:
						// Digits are tested before tags, so "2a" lexes as NUMBER "2" and then PATH
						// "a".
						if (isDigit(c))
						{
							return number();
						}
						if (c == '/' || isAlphanum(c))
						{
							return path();
						}
						// Any other character, such as '-' or '_', ends lexing with an error at
						// its position.
						throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
				}
			}
		}
		catch (RecognitionException e)
		{
			throw new TokenStreamRecognitionException(e);
		}
		catch (CharStreamException e)
		{
			if (e instanceof CharStreamIOException)
			{
				// An I/O failure keeps its underlying IOException.
				throw new TokenStreamIOException(((CharStreamIOException)e).io);
			}
			throw new TokenStreamException(e.getMessage());
		}
	}

	private Token single(int type) throws CharStreamException
	{
		consume();
		return token(type);
	}

	private Token orEquals(int type, int typeWithEquals) throws CharStreamException
	{
		if (LA(1) == '=')
		{
			consume();
			return token(typeWithEquals);
		}
		return token(type);
	}

	private Token string() throws RecognitionException, CharStreamException
	{
		match('"');
		// Cleared after the opening quote so the token text leaves it out.
		resetText();
		while (LA(1) != '"')
		{
			if (LA(1) == EOF_CHAR)
			{
				// An unterminated string fails at end of input. With no escape handling, a string
				// can never contain a double quote.
				throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
			}
			consume();
		}
		// The token is made before the closing quote is consumed; "\"ab\"" gives STRING with text
		// ab.
		Token token = token(STRING);
		consume();
		return token;
	}

	private Token number() throws RecognitionException, CharStreamException
	{
		digits();
		if (LA(1) == '.')
		{
			consume();
			// A dot requires digits after it: "3.25" is one NUMBER, while "3." fails here.
			digits();
		}
		return token(NUMBER);
	}

	private void digits() throws RecognitionException, CharStreamException
	{
		if (!isDigit(LA(1)))
		{
			throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
		}
		while (isDigit(LA(1)))
		{
			consume();
		}
	}

	private Token path() throws RecognitionException, CharStreamException
	{
		// Set by any '/', so "a/b" and "/and" are PATH, while a bare "and" goes to the literals
		// table and becomes AND.
		boolean separated = false;
		if (LA(1) == '/')
		{
			separated = true;
			consume();
			if (LA(1) == '/')
			{
				// "//a" is accepted, but "///a" fails in tag because the third '/' is not
				// alphanumeric.
				consume();
			}
		}
		tag();
		while (LA(1) == '/')
		{
			separated = true;
			consume();
			tag();
		}
		// A lone tag may be one of the words or, and, not.
		return token(separated ? PATH : testLiteralsTable(PATH));
	}

	private void tag() throws RecognitionException, CharStreamException
	{
		if (!isAlphanum(LA(1)))
		{
			throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
		}
		while (isAlphanum(LA(1)))
		{
			consume();
		}
	}

	private Token token(int type)
	{
		Token token = makeToken(type);
		token.setText(text.toString());
		return token;
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private static boolean isAlphanum(char c)
	{
		// Only ASCII letters and digits count; accented letters fall to the error in nextToken.
		return isDigit(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
