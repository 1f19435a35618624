package com.eldatra.common.parsers.properties;

import antlr.DumpASTVisitor;
import antlr.collections.AST;

/**
 * A simple Parser test harness.
 * Reads a Java properties file and prints the AST tree generated
 * by the parser.
 */
public class ParserTest {

  public static void main (String[] args) throws Exception {

    PropertiesLexer theLexer  = new PropertiesLexer (System.in);
    PropertiesParser theParser = new PropertiesParser (theLexer);

    theParser.file ();

    AST root = theParser.getAST ();

    // An empty input can leave no tree, so the dump is skipped when root is null.
    if (root != null) {
      DumpASTVisitor  visitor = new DumpASTVisitor ();
      visitor.visit    (root);
    }

  }

}
