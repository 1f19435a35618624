/*
 * Static helpers that detect, extract and strip HTML in strings using Jakarta ORO Perl5 regular
 * expressions compiled once when the class loads. The viewHtml overloads hand content to Files so
 * the operating system can display it, with strings and bytes saved under an ".html" suffix.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.net.URL;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Substitution;

public class Html {

    /**
     * Matches '<' with an optional '/' followed by a letter, so "</p" or "<b" count as HTML but "a
     * < b" does not.
     */
    private static Pattern s_containsHtmlPattern = RegExps.compilePattern("</?[a-zA-Z]");

    private static Pattern s_stripHtmlPattern;
    static {
        // The first and last characters inside the brackets must not be blank, so "<b>" parts such
        // as "x < y > z" stay untouched. A one-character tag needs its own alternative.
        String startAndEndOfTag = "<[^ \t][^>]*[^ \t]>";
        String singleCharacterTag = "<[^ \t>]>";
        // These two alternatives remove a tag cut off at either edge: an unclosed "<..." running
        // to the end, and a "...>" starting from the beginning.
        String startOfTagOnly = "<([^ \t][^>]*)?$";
        String endOfTagOnly = "^([^<]*[^ \t])?>";
        String patternString = singleCharacterTag + "|" + startAndEndOfTag + "|" + startOfTagOnly + "|" + endOfTagOnly;
        try {
            PatternCompiler patternCompiler = new Perl5Compiler();
            s_stripHtmlPattern = patternCompiler.compile(patternString, 32784);
            }
        catch (MalformedPatternException e) {
            throw new FetchRuntimeException(e);
            }
        }
    
    private Html() { }  // don't allow any instances
    
    /**
     * String.getBytes uses the platform default charset.
     */
    public static void viewHtml(String a_htmlString) { viewHtml(a_htmlString.getBytes()); }
    public static void viewHtml(byte[] a_htmlBytes) { Files.askOperatingSystemToViewContents(a_htmlBytes, ".html"); }
    public static void viewHtml(File a_htmlFile) { Files.askOperatingSystemToViewContents(a_htmlFile); }
    public static void viewHtml(URL a_url) { Files.askOperatingSystemToViewContents(a_url); }

    /**
     * Returns any HTML contained in the given string.
     */
    public static String getHtmlText(String a_string) {
        // Three attempts are made: lowercase tags, uppercase tags, then a search of a lowercased
        // copy that also accepts an opening tag with attributes. The end index excludes the
        // closing tag, so "x<html>hi</html>y" gives "<html>hi". The result is empty when no pair
        // is found.
        int startIndex, endIndex;
        startIndex = a_string.indexOf("<html>");
        endIndex = a_string.lastIndexOf("</html>");
        if (startIndex != -1 && endIndex != -1)
            return a_string.substring(startIndex, endIndex);
        startIndex = a_string.indexOf("<HTML>");
        endIndex = a_string.lastIndexOf("</HTML>");
        if (startIndex != -1 && endIndex != -1)
            return a_string.substring(startIndex, endIndex);
        String lower = a_string.toLowerCase();
        startIndex = lower.indexOf("<html");
        endIndex = lower.lastIndexOf("</html>");
        if (startIndex != -1 && endIndex != -1)
            return a_string.substring(startIndex, endIndex);
        return "";
        }

    public static boolean containsHtml(String a_string) {
        return RegExps.contains(a_string, s_containsHtmlPattern);
        }

    /**
     * Returns the given string with all HTML removed from it.
     * 
     * @param a_string A String containing HTML.
     */
    public static String stripHtml(String a_string) {
        // Replacing each match with the empty string deletes it, so "<b>bold</b>" becomes "bold".
        Substitution substitution = RegExps.makeSubstitution("");
        String s = RegExps.substituteAllMatches(a_string, s_stripHtmlPattern, substitution);
        return s;
        }

}
