package com.eldatra.common.parsers.properties;

import java.io.InputStream;
import java.io.Reader;

import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.LexerSharedInputState;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

/**
 * Lexer for PropertiesParser: WS (a run of spaces, tabs and form feeds), COMMENT ('#' or '!';
 * the parser's comment rule collects the rest of the line), EQ, COLON, NL and CR, ESCAPE (a
 * backslash) and CHAR (any other single character). The character after an ESCAPE is a CHAR
 * whatever it is, unless it ends the line.
 */
public class PropertiesLexer extends CharScanner implements PropertiesParserTokenTypes
{
	/**
	 * Set by a backslash and holds for the next token only.
	 */
	private boolean m_afterEscape = false;

	public PropertiesLexer(InputStream in)
	{
		this(new LexerSharedInputState(in));
	}

	public PropertiesLexer(Reader in)
	{
		this(new LexerSharedInputState(in));
	}

	public PropertiesLexer(LexerSharedInputState state)
	{
		super(state);
		setCaseSensitive(true);
	}

	public Token nextToken() throws TokenStreamException
	{
		try
		{
			resetText();
			char c = LA(1);
			// The flag is read and cleared before anything else, so it covers just the one
			// character after the ESCAPE.
			boolean afterEscape = m_afterEscape;
			m_afterEscape = false;
			if (c == EOF_CHAR)
			{
				uponEOF();
				return makeToken(Token.EOF_TYPE);
			}
			consume();
			switch (c)
			{
				// Line ends are checked before the escape flag, so a backslash before a line end
				// still gives NL or CR, not CHAR.
				case '\n':
					newline();
					return token(NL);
				case '\r':
					return token(CR);
			}
			if (afterEscape)
			{
				return token(CHAR);
			}
			switch (c)
			{
				case ' ':
				case '\t':
				case '\f':
					// A whole run of blanks becomes one WS token; a backslash before a blank makes
					// only that blank a CHAR.
					while (LA(1) == ' ' || LA(1) == '\t' || LA(1) == '\f')
					{
						consume();
					}
					return token(WS);
				case '#':
				case '!':
					// Only the marker is the token; the rest of the line comes as further tokens.
					return token(COMMENT);
				case '=':
					return token(EQ);
				case ':':
					return token(COLON);
				case '\\':
					m_afterEscape = true;
					return token(ESCAPE);
				default:
					return token(CHAR);
			}
		}
		catch (CharStreamException e)
		{
			if (e instanceof CharStreamIOException)
			{
				throw new TokenStreamIOException(((CharStreamIOException)e).io);
			}
			throw new TokenStreamException(e.getMessage());
		}
	}

	/**
	 * The text is copied from the buffer, which nextToken resets at the start of each token.
	 */
	private Token token(int type)
	{
		Token token = makeToken(type);
		token.setText(text.toString());
		return token;
	}
}
