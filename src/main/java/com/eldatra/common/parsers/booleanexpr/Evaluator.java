/*
 * Evaluates a boolean expression tree built by QueryParser by recursing over its nodes and
 * returning a typed Value for each one. Operator nodes evaluate their children first and then
 * combine them. PATH leaves are resolved through the Env given to the constructor, while STRING
 * and NUMBER leaves come from the node text. Both operands of and/or are always evaluated, because
 * both evaluate calls run before the combining method. A Value throws when it is read as the wrong
 * kind, so type errors surface as RuntimeException during evaluation.
 */
package com.eldatra.common.parsers.booleanexpr;

import antlr.collections.AST;

public class Evaluator
{
	private Env env;
	
	public Evaluator(Env env)
	{
		this.env = env;
	}
	
	/**
	 * Throws if the root is not boolean; a bare literal or PATH alone, for example, fails here.
	 */
	public boolean evaluateToBoolean(AST ast)
	{
		return evaluate(ast).booleanValue();
	}
	
	/**
	 * A binary node takes its first child as the left operand and that child's next sibling as the
	 * right one. This matches the parser, which makes the operator the root over its operands.
	 */
	public Value evaluate(AST ast) 
	{
		AST child = ast.getFirstChild();
		switch(ast.getType())
		{
			// Boolean operations.
			case QueryParserTokenTypes.OR:
				return or(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.AND:
				return and(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.NOT:
				return not(evaluate(child));
				
			// Comparison operations.
			case QueryParserTokenTypes.EQ:
				return eq(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.GT:
				return gt(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.GTEQ:
				return gteq(evaluate(child), evaluate(child.getNextSibling()));			
			case QueryParserTokenTypes.LT:
				return lt(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.LTEQ:
				return lteq(evaluate(child), evaluate(child.getNextSibling()));
			case QueryParserTokenTypes.NEQ:
				return neq(evaluate(child), evaluate(child.getNextSibling()));

			// Operands.
			case QueryParserTokenTypes.STRING:
				// The node text is used unchanged; no quote removal happens here.
				return new Value(ast.getText());
			case QueryParserTokenTypes.NUMBER:
				// Text that is not a valid double makes Double.parseDouble throw
				// NumberFormatException, which propagates to the caller.
				return new Value(Double.parseDouble(ast.getText()));
			case QueryParserTokenTypes.PATH:
				// A PATH always yields a string Value, even when it holds digits; it is parsed as
				// a number only when the other side of a comparison is numeric.
				return new Value(env.stringValue(ast.getText()));
			default:
			{
				// Throws Error rather than an Exception, so a catch (Exception) does not intercept
				// it.
				throw new Error("Unknown ast node: "+ast.getType());
			}
		}
	}
	
	private static Value and(Value x, Value y)
	{
		return new Value(x.booleanValue() && y.booleanValue());
	}
	
	private static Value or(Value x, Value y)
	{
		return new Value(x.booleanValue() || y.booleanValue());
	}
	
	private static Value not(Value x)
	{
		return new Value(!x.booleanValue());
	}
	
	/**
	 * Two strings are compared ignoring case. If either side is a double, both sides go through
	 * doubleValue, so the string "10" equals 10.0, while "abc" against 1 throws
	 * NumberFormatException. A boolean operand always ends in "Type mismatch!".
	 */
	private static Value eq(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_STRING && y.type() == Evaluator.Value.TYPE_STRING)
			return new Value(x.stringValue().compareToIgnoreCase(y.stringValue()) == 0);
		else if (x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() == y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}
	
	/**
	 * An ordering comparison needs at least one numeric side, so two strings throw even if both
	 * hold digits, such as two PATH values "3" and "5". The same rule holds for lteq, gt and lt.
	 */
	private static Value gteq(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() >= y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}
	
	private static Value lteq(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() <= y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}	
	
	/**
	 * Mirrors eq, so "ABC" against "abc" gives false because case is ignored.
	 */
	private static Value neq(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_STRING && y.type() == Evaluator.Value.TYPE_STRING)
			return new Value(x.stringValue().compareToIgnoreCase(y.stringValue()) != 0);
		else if (x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() != y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}
	
	private static Value gt(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() > y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}		
	
	private static Value lt(Value x, Value y)
	{
		if(x.type() == Evaluator.Value.TYPE_DOUBLE || y.type() == Evaluator.Value.TYPE_DOUBLE)
			return new Value(x.doubleValue() < y.doubleValue());
		else
			throw new RuntimeException("Type mismatch!");
	}	
	
	/**
	 * A tagged value: each constructor sets the type and only its matching field, and the other
	 * fields keep Java defaults.
	 */
	public static class Value
	{
		public static final int TYPE_STRING = 0;
		public static final int TYPE_DOUBLE = 1;
		public static final int TYPE_BOOLEAN = 2;
		
		private int type;
		private String stringValue;
		private double doubleValue;
		private boolean booleanValue;
		
		public Value(String value)
		{
			type = TYPE_STRING;
			stringValue = value;
		}
		
		public Value(double value)
		{
			type = TYPE_DOUBLE;
			doubleValue = value;
		}
		
		public Value(boolean value)
		{
			type = TYPE_BOOLEAN;
			booleanValue = value;
		}
		
		public int type()
		{
			return type;
		}
		
		/**
		 * Reads are strict: only a Value built from a boolean can be read as a boolean.
		 */
		public boolean booleanValue()
		{
			if(type != TYPE_BOOLEAN)
				throw new RuntimeException("Type mismatch!");
			
			return booleanValue;
		}
		
		public String stringValue()
		{
			if(type != TYPE_STRING)
				throw new RuntimeException("Type mismatch!");
			
			return stringValue;
		}
		
		/**
		 * A string is parsed again on each call, so "2.5" yields 2.5 and "x" throws
		 * NumberFormatException. A boolean always throws.
		 */
		public double doubleValue()
		{
			if(type == TYPE_STRING)
				return Double.parseDouble(stringValue);
			else if(type == TYPE_DOUBLE)
				return doubleValue;
			else
				throw new RuntimeException("Type mismatch!");
		}
	}
	
}
