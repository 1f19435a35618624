/*
 * Parses a Java properties file from a token stream into an AST, deciding each step on one token
 * of lookahead. Each rule method matches tokens, builds its subtree through astFactory and leaves
 * it in the inherited returnAST field. The calling rule must attach that tree to its own ASTPair
 * at once, before the next rule call overwrites it. From file(), each line goes to property() or
 * comment(), and a property tree puts a KEY subtree, the separator token and a VAL subtree under a
 * PROP node. Callers run file() and then read the tree with getAST().
 */
package com.eldatra.common.parsers.properties;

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
import antlr.collections.impl.ASTArray;

public class PropertiesParser extends antlr.LLkParser       implements PropertiesParserTokenTypes
 {

/**
 * buildTokenTypeASTClassMap leaves the map null, so every node gets the factory's default class;
 * tokenNames lets error messages show names from _tokenNames.
 */
protected PropertiesParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public PropertiesParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected PropertiesParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

/**
 * Every decision in the rules tests only LA(1), so the public constructors fix lookahead at 1.
 */
public PropertiesParser(TokenStream lexer) {
  this(lexer,1);
}

public PropertiesParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

  /**
   * Grammar: line (newline line)* EOF. Nothing is made a root here, so the result is the first
   * node of a flat sibling list of each line's tree and the line-break tokens; a blank line adds
   * nothing, and empty input gives a null tree.
   */
  public final void file() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST file_AST = null;
    
    line();
    astFactory.addASTChild(currentAST, returnAST);
    {
    _loop64:
    do {
      // Any other token left after a line ends the loop, and the EOF match below then throws a
      // recognition error.
      if ((LA(1)==NL||LA(1)==CR)) {
        newline();
        astFactory.addASTChild(currentAST, returnAST);
        line();
        astFactory.addASTChild(currentAST, returnAST);
      }
      else {
        break _loop64;
      }
      
    } while (true);
    }
    match(Token.EOF_TYPE);
    file_AST = (AST)currentAST.root;
    returnAST = file_AST;
  }
  
  /**
   * Leading WS tokens are matched without creating nodes, so indentation never reaches the tree.
   * ESCAPE or CHAR starts a property, COMMENT a comment, and NL, CR or EOF is an empty line sent
   * to property()'s empty alternative; EQ, COLON or WORD at the start throws NoViableAltException.
   */
  public final void line() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST line_AST = null;
    
    {    // ( ... )*
    _loop67:
    do {
      if ((LA(1)==WS)) {
        match(WS);
      }
      else {
        break _loop67;
      }
      
    } while (true);
    }
    {
    switch ( LA(1)) {
    case ESCAPE:
    case CHAR:
    case NL:
    case CR:
    case Token.EOF_TYPE:
    {
      property();
      astFactory.addASTChild(currentAST, returnAST);
      break;
    }
    case COMMENT:
    {
      comment();
      astFactory.addASTChild(currentAST, returnAST);
      break;
    }
    default:
    {
      throw new NoViableAltException(LT(1), getFilename());
    }
    }
    }
    line_AST = (AST)currentAST.root;
    returnAST = line_AST;
  }
  
  /**
   * A line break is NL alone or CR followed by NL; each token becomes a sibling node, so CR NL
   * gives two nodes, and a CR without NL throws at match(NL).
   */
  public final void newline() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST newline_AST = null;
    
    switch ( LA(1)) {
    case NL:
    {
      AST tmp15_AST = null;
      tmp15_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp15_AST);
      match(NL);
      newline_AST = (AST)currentAST.root;
      break;
    }
    case CR:
    {
      AST tmp16_AST = null;
      tmp16_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp16_AST);
      match(CR);
      AST tmp17_AST = null;
      tmp17_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp17_AST);
      match(NL);
      newline_AST = (AST)currentAST.root;
      break;
    }
    default:
    {
      throw new NoViableAltException(LT(1), getFilename());
    }
    }
    returnAST = newline_AST;
  }
  
  /**
   * Grammar: word (sep value?)? or nothing. A value is tried only after a separator, and a key
   * followed by anything but a separator or line break throws.
   */
  public final void property() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST property_AST = null;
    
    switch ( LA(1)) {
    case ESCAPE:
    case CHAR:
    {
      word();
      astFactory.addASTChild(currentAST, returnAST);
      {
      switch ( LA(1)) {
      case WS:
      case EQ:
      case COLON:
      {
        sep();
        astFactory.addASTChild(currentAST, returnAST);
        {
        switch ( LA(1)) {
        case WS:
        case COMMENT:
        case EQ:
        case COLON:
        case ESCAPE:
        case CHAR:
        {
          value();
          astFactory.addASTChild(currentAST, returnAST);
          break;
        }
        case NL:
        case CR:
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
        break;
      }
      case NL:
      case CR:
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
      property_AST = (AST)currentAST.root;
      // Wraps the collected siblings under a new PROP node; for key, EQ, value the tree is
      // PROP(KEY(...), EQ, VAL(...)).
      property_AST=(AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(PROP,"prop")).add(property_AST));
      currentAST.root = property_AST;
      // Points child at the last child so the ASTPair stays consistent for later addASTChild
      // calls; word() and value() end with the same steps.
      currentAST.child = property_AST!=null &&property_AST.getFirstChild()!=null ?
        property_AST.getFirstChild() : property_AST;
      currentAST.advanceChildToEnd();
      break;
    }
    // Empty alternative: consumes nothing and leaves returnAST null, which addASTChild in line()
    // ignores.
    case NL:
    case CR:
    case Token.EOF_TYPE:
    {
      break;
    }
    default:
    {
      throw new NoViableAltException(LT(1), getFilename());
    }
    }
    property_AST = (AST)currentAST.root;
    returnAST = property_AST;
  }
  
  /**
   * The COMMENT token becomes the root, and each following WS, COMMENT, EQ, COLON, WORD, ESCAPE or
   * CHAR token becomes a flat child up to the next NL, CR or EOF, which file() consumes. WORD is
   * matched in no other rule.
   */
  public final void comment() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST comment_AST = null;
    AST tmp21_AST = null;
    tmp21_AST = astFactory.create(LT(1));
    astFactory.makeASTRoot(currentAST, tmp21_AST);
    match(COMMENT);
    {
    _loop57:
    do {
      switch ( LA(1)) {
      case WS:
      {
        AST tmp22_AST = null;
        tmp22_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp22_AST);
        match(WS);
        break;
      }
      case COMMENT:
      {
        AST tmp23_AST = null;
        tmp23_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp23_AST);
        match(COMMENT);
        break;
      }
      case EQ:
      {
        AST tmp24_AST = null;
        tmp24_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp24_AST);
        match(EQ);
        break;
      }
      case COLON:
      {
        AST tmp25_AST = null;
        tmp25_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp25_AST);
        match(COLON);
        break;
      }
      case WORD:
      {
        AST tmp26_AST = null;
        tmp26_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp26_AST);
        match(WORD);
        break;
      }
      case ESCAPE:
      {
        AST tmp27_AST = null;
        tmp27_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp27_AST);
        match(ESCAPE);
        break;
      }
      case CHAR:
      {
        AST tmp28_AST = null;
        tmp28_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp28_AST);
        match(CHAR);
        break;
      }
      default:
      {
        break _loop57;
      }
      }
    } while (true);
    }
    comment_AST = (AST)currentAST.root;
    returnAST = comment_AST;
  }
  
  /**
   * One or more CHAR tokens or ESCAPE CHAR pairs under a KEY node; _cnt50 counts pieces so that
   * zero throws. For CHAR, ESCAPE CHAR, CHAR the tree is KEY(CHAR, ESCAPE(CHAR), CHAR), and the
   * key ends at the first WS, EQ, COLON or line break.
   */
  public final void word() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST word_AST = null;
    
    {
    int _cnt50=0;
    _loop50:
    do {
      switch ( LA(1)) {
      case ESCAPE:
      {
        escape();
        astFactory.addASTChild(currentAST, returnAST);
        break;
      }
      case CHAR:
      {
        AST tmp29_AST = null;
        tmp29_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp29_AST);
        match(CHAR);
        break;
      }
      default:
      {
        if ( _cnt50>=1 ) { break _loop50; } else {throw new NoViableAltException(LT(1), getFilename());}
      }
      }
      _cnt50++;
    } while (true);
    }
    word_AST = (AST)currentAST.root;
    word_AST=(AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(KEY,"key")).add(word_AST));
    currentAST.root = word_AST;
    currentAST.child = word_AST!=null &&word_AST.getFirstChild()!=null ?
      word_AST.getFirstChild() : word_AST;
    currentAST.advanceChildToEnd();
    word_AST = (AST)currentAST.root;
    returnAST = word_AST;
  }
  
  /**
   * Exactly one WS, EQ or COLON token. For key WS EQ WS value, sep takes only the first WS; the EQ
   * and second WS open the VAL subtree.
   */
  public final void sep() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST sep_AST = null;
    
    switch ( LA(1)) {
    case WS:
    {
      AST tmp30_AST = null;
      tmp30_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp30_AST);
      match(WS);
      sep_AST = (AST)currentAST.root;
      break;
    }
    case EQ:
    {
      AST tmp31_AST = null;
      tmp31_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp31_AST);
      match(EQ);
      sep_AST = (AST)currentAST.root;
      break;
    }
    case COLON:
    {
      AST tmp32_AST = null;
      tmp32_AST = astFactory.create(LT(1));
      astFactory.addASTChild(currentAST, tmp32_AST);
      match(COLON);
      sep_AST = (AST)currentAST.root;
      break;
    }
    default:
    {
      throw new NoViableAltException(LT(1), getFilename());
    }
    }
    returnAST = sep_AST;
  }
  
  /**
   * One or more WS, EQ, COMMENT, COLON or CHAR tokens, or an ESCAPE followed by CHAR or a line
   * break, all flat children of a VAL node; unlike word(), ESCAPE is not a root here. The value
   * ends at NL, CR, EOF or WORD.
   */
  public final void value() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST value_AST = null;
    
    {
    int _cnt80=0;
    _loop80:
    do {
      switch ( LA(1)) {
      case WS:
      {
        AST tmp33_AST = null;
        tmp33_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp33_AST);
        match(WS);
        break;
      }
      case EQ:
      {
        AST tmp34_AST = null;
        tmp34_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp34_AST);
        match(EQ);
        break;
      }
      case COMMENT:
      {
        AST tmp35_AST = null;
        tmp35_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp35_AST);
        match(COMMENT);
        break;
      }
      case COLON:
      {
        AST tmp36_AST = null;
        tmp36_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp36_AST);
        match(COLON);
        break;
      }
      case ESCAPE:
      {
        AST tmp37_AST = null;
        tmp37_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp37_AST);
        match(ESCAPE);
        {
        // An ESCAPE before a line break continues the value onto the next line: ESCAPE NL WS CHAR
        // gives VAL children ESCAPE, NL, WS, CHAR. ESCAPE followed by anything else, such as EOF,
        // throws.
        switch ( LA(1)) {
        case CHAR:
        {
          AST tmp38_AST = null;
          tmp38_AST = astFactory.create(LT(1));
          astFactory.addASTChild(currentAST, tmp38_AST);
          match(CHAR);
          break;
        }
        case NL:
        case CR:
        {
          newline();
          astFactory.addASTChild(currentAST, returnAST);
          {
          _loop77:
          do {
            if ((LA(1)==WS)) {
              AST tmp39_AST = null;
              tmp39_AST = astFactory.create(LT(1));
              astFactory.addASTChild(currentAST, tmp39_AST);
              match(WS);
            }
            else {
              break _loop77;
            }
            
          } while (true);
          }
          break;
        }
        default:
        {
          throw new NoViableAltException(LT(1), getFilename());
        }
        }
        }
        break;
      }
      case CHAR:
      {
        AST tmp40_AST = null;
        tmp40_AST = astFactory.create(LT(1));
        astFactory.addASTChild(currentAST, tmp40_AST);
        match(CHAR);
        break;
      }
      default:
      {
        if ( _cnt80>=1 ) { break _loop80; } else {throw new NoViableAltException(LT(1), getFilename());}
      }
      }
      _cnt80++;
    } while (true);
    }
    value_AST = (AST)currentAST.root;
    value_AST=(AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(VAL,"value")).add(value_AST));
    currentAST.root = value_AST;
    currentAST.child = value_AST!=null &&value_AST.getFirstChild()!=null ?
      value_AST.getFirstChild() : value_AST;
    currentAST.advanceChildToEnd();
    value_AST = (AST)currentAST.root;
    returnAST = value_AST;
  }
  
  /**
   * Called only from word(): ESCAPE becomes the root with the next CHAR as its child, and a
   * non-CHAR there throws at match(CHAR), so a key cannot continue across a line break.
   */
  public final void escape() throws RecognitionException, TokenStreamException {
    returnAST = null;
    ASTPair currentAST = new ASTPair();
    AST escape_AST = null;
    AST tmp42_AST = null;
    tmp42_AST = astFactory.create(LT(1));
    astFactory.makeASTRoot(currentAST, tmp42_AST);
    match(ESCAPE);
    AST tmp43_AST = null;
    tmp43_AST = astFactory.create(LT(1));
    astFactory.addASTChild(currentAST, tmp43_AST);
    match(CHAR);
    escape_AST = (AST)currentAST.root;
    returnAST = escape_AST;
  }
  
  
  /**
   * Indexed by token type, so each name's position must equal its constant in
   * PropertiesParserTokenTypes; indexes 0 and 2 have no constant.
   */
  public static final String[] _tokenNames = {
    "<0>",
    "EOF",
    "<2>",
    "NULL_TREE_LOOKAHEAD",
    "KEY",
    "PROP",
    "VAL",
    "WS",
    "COMMENT",
    "EQ",
    "COLON",
    "WORD",
    "ESCAPE",
    "CHAR",
    "NL",
    "CR"
  };
  
  protected void buildTokenTypeASTClassMap() {
    tokenTypeToASTClassMap=null;
  };
  
}
