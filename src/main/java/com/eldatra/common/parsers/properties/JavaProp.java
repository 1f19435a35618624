/*
 * Loads the properties file named by the first argument with java.util.Properties, then prints
 * each key and its value on separate "k:" and "v:" lines.
 */
package com.eldatra.common.parsers.properties;

import java.io.FileReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Properties;

public class JavaProp {

  public static void main (String[] args) throws Exception {

    Properties     oldProps = new Properties ();
    Reader         r = new FileReader (args[0]);
    oldProps.load (r);
    r.close ();

    // Properties gives no ordering guarantee, so keys may not print in file order.
    Enumeration en = oldProps.propertyNames ();

    while (en.hasMoreElements ()) {
      Object key = en.nextElement ();
      System.out.println ("k:" + key);
      System.out.println ("v:" + oldProps.get (key));
    }

  }

}
