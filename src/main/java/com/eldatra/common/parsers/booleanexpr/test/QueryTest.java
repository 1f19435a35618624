/*
 * Reads one boolean expression from standard input, parses it from the boolexpr rule, prints the
 * parse tree with DumpASTVisitor, and prints the result of evaluating that tree against TestEnv.
 */
package com.eldatra.common.parsers.booleanexpr.test;

import antlr.DumpASTVisitor;
import antlr.collections.AST;

import com.eldatra.common.parsers.booleanexpr.Evaluator;
import com.eldatra.common.parsers.booleanexpr.QueryLexer;
import com.eldatra.common.parsers.booleanexpr.QueryParser;

/**
 * A test harness for the query parser.
 */
public class QueryTest {

  /**
   * Main.
   *
   * @param args String[]
   * @throws Exception
   */
  public static void main (String[] args) throws Exception {

    QueryLexer          lex = new QueryLexer (System.in);
    QueryParser      parser = new QueryParser (lex);

    parser.boolexpr ();

    AST                root = parser.getAST ();

    DumpASTVisitor  visitor = new DumpASTVisitor ();
    visitor.visit    (root);

    // TestEnv answers only the ids "//one", "/current/project" and "year", and throws
    // RuntimeException for any other id.
    Evaluator           ev  = new Evaluator (new TestEnv ());
    System.out.println (ev.evaluateToBoolean (root));
  }

}
