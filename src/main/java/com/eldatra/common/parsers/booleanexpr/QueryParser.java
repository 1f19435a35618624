/*
 * A recursive-descent LL(1) parser over an ANTLR 2 token stream that builds an AST for boolean
 * queries. Precedence runs from loosest to tightest: or, and, not, comparison, operand. Each rule
 * leaves its subtree in returnAST, and the calling rule attaches it with addASTChild. Operator
 * tokens become the root over their operands through makeASTRoot, so the tokens PATH EQ NUMBER AND
 * PATH GT NUMBER yield an AND node with EQ and GT children, the shape Evaluator walks. Call
 * boolexpr to parse a whole input, then read the tree with getAST.
 */
package com.eldatra.common.parsers.booleanexpr;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;

public class QueryParser extends LLkParser
       implements QueryParserTokenTypes
 {

/**
 * k is the lookahead depth; every public constructor fixes it at 1, which matches the LA(1)
 * decisions in the rules.
 */
protected QueryParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public QueryParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected QueryParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public QueryParser(TokenStream lexer) {
  this(lexer,1);
}

/**
 * Starts from an existing shared input state with one token of lookahead.
 */
public QueryParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Requires EOF after the expression, so trailing tokens raise a RecognitionException instead
	 * of being ignored.
	 */
	public final void boolexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST boolexpr_AST = null;
		
		orexpr();
		astFactory.addASTChild(currentAST, returnAST);
		match(Token.EOF_TYPE);
		boolexpr_AST = (AST)currentAST.root;
		returnAST = boolexpr_AST;
	}
	
	/**
	 * Left-associative: each OR becomes the root over the tree built so far, so "p or q or r"
	 * gives OR(OR(p,q),r).
	 */
	public final void orexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST orexpr_AST = null;
		
		andexpr();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop3:
		do {
			if ((LA(1)==OR)) {
				AST tmp2_AST = null;
				tmp2_AST = astFactory.create(LT(1));
				// The node is created from LT(1) before match consumes that token; reversing these
				// steps would build the node from the following token.
				astFactory.makeASTRoot(currentAST, tmp2_AST);
				match(OR);
				andexpr();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop3;
			}
			
		} while (true);
		}
		orexpr_AST = (AST)currentAST.root;
		returnAST = orexpr_AST;
	}
	
	/**
	 * Same loop as orexpr but one level tighter, so "p or q and r" gives OR(p, AND(q,r)).
	 */
	public final void andexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST andexpr_AST = null;
		
		notexpr();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop6:
		do {
			if ((LA(1)==AND)) {
				AST tmp3_AST = null;
				tmp3_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp3_AST);
				match(AND);
				notexpr();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop6;
			}
			
		} while (true);
		}
		andexpr_AST = (AST)currentAST.root;
		returnAST = andexpr_AST;
	}
	
	/**
	 * Allows at most one NOT, applied to a single comparison: "not a EQ b" gives NOT(EQ(a,b)).
	 * "not not p" is rejected because comparison cannot start with NOT; it must be written with
	 * parentheses.
	 */
	public final void notexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST notexpr_AST = null;
		
		switch ( LA(1)) {
		case NOT:
		{
			{
			AST tmp4_AST = null;
			tmp4_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp4_AST);
			match(NOT);
			}
			break;
		}
		// These are the tokens that can start a comparison; any other token is rejected before
		// comparison runs.
		case STRING:
		case NUMBER:
		case PATH:
		case LPAREN:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		 }
		comparison();
		astFactory.addASTChild(currentAST, returnAST);
		notexpr_AST = (AST)currentAST.root;
		returnAST = notexpr_AST;
	}
	
	/**
	 * A comparison is optional and non-associative: one operand, optionally followed by one
	 * operator and a second operand. "a LT b LT c" fails at the second LT.
	 */
	public final void comparison() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST comparison_AST = null;
		
		operand();
		astFactory.addASTChild(currentAST, returnAST);
		{
		switch ( LA(1)) {
		case EQ:
		case NEQ:
		case GT:
		case GTEQ:
		case LT:
		case LTEQ:
		{
			{
			switch ( LA(1)) {
			case EQ:
			{
				AST tmp5_AST = null;
				tmp5_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp5_AST);
				match(EQ);
				break;
			}
			case NEQ:
			{
				AST tmp6_AST = null;
				tmp6_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp6_AST);
				match(NEQ);
				break;
			}
			case GT:
			{
				AST tmp7_AST = null;
				tmp7_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp7_AST);
				match(GT);
				break;
			}
			case GTEQ:
			{
				AST tmp8_AST = null;
				tmp8_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp8_AST);
				match(GTEQ);
				break;
			}
			case LT:
			{
				AST tmp9_AST = null;
				tmp9_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp9_AST);
				match(LT);
				break;
			}
			case LTEQ:
			{
				AST tmp10_AST = null;
				tmp10_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp10_AST);
				match(LTEQ);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			}
			operand();
			astFactory.addASTChild(currentAST, returnAST);
			break;
		}
		// These are the only tokens allowed after a bare operand; anything else raises
		// NoViableAltException.
		case RPAREN:
		case AND:
		case OR:
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		 }
		}
		comparison_AST = (AST)currentAST.root;
		returnAST = comparison_AST;
	}
	
	public final void operand() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST operand_AST = null;
		
		switch ( LA(1)) {
		case STRING:
		case NUMBER:
		{
			literal();
			astFactory.addASTChild(currentAST, returnAST);
			operand_AST = (AST)currentAST.root;
			break;
		}
		case PATH:
		{
			path();
			astFactory.addASTChild(currentAST, returnAST);
			operand_AST = (AST)currentAST.root;
			break;
		}
		case LPAREN:
		{
			parenexpr();
			astFactory.addASTChild(currentAST, returnAST);
			operand_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		 }
		returnAST = operand_AST;
	}
	
	public final void literal() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST literal_AST = null;
		
		switch ( LA(1)) {
		case STRING:
		{
			AST tmp11_AST = null;
			tmp11_AST = astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp11_AST);
			match(STRING);
			literal_AST = (AST)currentAST.root;
			break;
		}
		case NUMBER:
		{
			AST tmp12_AST = null;
			tmp12_AST = astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp12_AST);
			match(NUMBER);
			literal_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		 }
		returnAST = literal_AST;
	}
	
	public final void path() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST path_AST = null;
		
		AST tmp13_AST = null;
		tmp13_AST = astFactory.create(LT(1));
		astFactory.addASTChild(currentAST, tmp13_AST);
		match(PATH);
		path_AST = (AST)currentAST.root;
		returnAST = path_AST;
	}
	
	/**
	 * The parentheses produce no node; the inner orexpr tree is returned directly, so grouping
	 * only changes the shape of the tree.
	 */
	public final void parenexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST parenexpr_AST = null;
		
		match(LPAREN);
		orexpr();
		astFactory.addASTChild(currentAST, returnAST);
		match(RPAREN);
		parenexpr_AST = (AST)currentAST.root;
		returnAST = parenexpr_AST;
	}
	
	
	/**
	 * Indexed by token type, so each entry lines up with the constants in QueryParserTokenTypes;
	 * for example, index 4 is the entry for OR. The parser uses these names in error messages.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"or\"",
		"\"and\"",
		"\"not\"",
		"EQ",
		"NEQ",
		"GT",
		"GTEQ",
		"LT",
		"LTEQ",
		"STRING",
		"NUMBER",
		"PATH",
		"LPAREN",
		"RPAREN",
		"WS",
		"SEPARATOR",
		"TAG",
		"DIGIT",
		"ALPHA",
		"ALPHANUM"
	};
	
	/**
	 * Leaves the map null, so no token type is tied to a special node class.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	}
	
}
