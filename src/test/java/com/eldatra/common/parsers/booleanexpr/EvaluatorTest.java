/*
 * Parses boolean expressions with the ANTLR-generated QueryLexer and QueryParser and evaluates the
 * tree against a TestEnv, checking true and false results, the error for an unknown name and the
 * refusal of malformed syntax.
 */
package com.eldatra.common.parsers.booleanexpr;

import com.eldatra.common.parsers.booleanexpr.test.TestEnv;

import java.io.ByteArrayInputStream;

import antlr.ANTLRException;
import antlr.collections.AST;

import junit.framework.TestCase;

public class EvaluatorTest extends TestCase
{
	private static boolean evaluate(String expression) throws ANTLRException
	{
		// The string is turned into bytes with the platform charset, which is fine here because
		// every test expression is ASCII.
		QueryParser parser = new QueryParser(new QueryLexer(new ByteArrayInputStream(expression.getBytes())));
		// boolexpr is the start rule, and it must run before getAST has a tree to return.
		parser.boolexpr();
		AST root = parser.getAST();
		return new Evaluator(new TestEnv()).evaluateToBoolean(root);
	}

	public void testEvaluatesParsedExpressions() throws ANTLRException
	{
		// The results depend on the values TestEnv supplies for year, /current/project and //one.
		assertTrue(evaluate("year = 2001 and not (/current/project != \"theseus\")"));
		assertFalse(evaluate("//one > 2"));
		assertTrue(evaluate("//one >= 1.0 or year < 1999"));
		// This holds only if string equality ignores case.
		assertTrue(evaluate("year <= 2001 and \"a\" = \"A\""));
	}

	public void testUnknownNameFails() throws ANTLRException
	{
		try
		{
			evaluate("month = 3");
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("id not found: month", e.getMessage());
		}
	}

	public void testMalformedExpressionIsRefused()
	{
		// A doubled operator, an unclosed parenthesis, an unknown operator and an unterminated
		// string must each raise an ANTLRException.
		String[] malformed = {"year = = 1", "(year = 1", "year ! 1", "\"open"};
		for (int i = 0; i < malformed.length; i++)
		{
			try
			{
				evaluate(malformed[i]);
				fail(malformed[i]);
			}
			catch (ANTLRException e)
			{
			}
		}
	}
}
