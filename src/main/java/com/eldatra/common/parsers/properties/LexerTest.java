package com.eldatra.common.parsers.properties;

import antlr.Token;
import antlr.TokenStream;

import java.io.FileReader;

/**
 * A simple Lexer test harness.
 * Reads tokens in a Java properties file and prints them
 * to stdout.
 */
public class LexerTest {

  public static void main (String[] args) throws Exception {

    TokenStream             htmlLexer = new PropertiesLexer (new FileReader (args[0]));

    Token tkn;

    // Type 1 is EOF in PropertiesParserTokenTypes, so the loop stops at end of input or on a null
    // token.
    while (((tkn = htmlLexer.nextToken ()) != null) && (tkn.getType () != 1)) {
      System.out.println (tkn);
    }

  }

}
