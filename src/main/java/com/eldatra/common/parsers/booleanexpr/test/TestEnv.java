package com.eldatra.common.parsers.booleanexpr.test;

import com.eldatra.common.parsers.booleanexpr.Env;

/**
 * A sample environment, hardcoded with simple answers.
 */
public class TestEnv implements Env {

  /**
   * @param id String
   * @return String
   */
  public String stringValue (String id) {
    if (id.equals ("//one")) {
      return "1";
    }
    if (id.equals ("/current/project")) {
      return "theseus";
    }
    if (id.equals ("year")) {
      return "2001";
    }
    // Any other id fails the evaluation rather than yielding a default value.
    throw new RuntimeException ("id not found: " + id);
  }

}
