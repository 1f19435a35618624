package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;

import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Provides methods for using regular expressions.
 * This class makes use of the Perl 5 compatible regular expression library
 * of the Apache ORO package.
 */
public class RegExps
{


    //
    // STATIC METHODS
    //

    /**
     * Compiles the given pattern.
     * @param pattern         Text describing the pattern to compile.
     * @return A compiled pattern.
     */
    public static Pattern compilePattern(String pattern)
    {
        // A new compiler per call keeps this method free of shared state, so concurrent callers
        // need no locking.
        Perl5Compiler aCompiler = new Perl5Compiler();
        try
        {
            // 32768: compile the pattern read-only so it can be shared between matchers
            return aCompiler.compile(pattern, 32768);
        }
        catch (MalformedPatternException aMalformedPatternException)
        {
            // Converts the checked ORO exception to an unchecked one, so a malformed pattern
            // surfaces as a runtime failure at the caller rather than a declared exception.
            throw new FetchRuntimeException(aMalformedPatternException);
        }
    }


    /**
     * Creates a substitution object based on a substitution string.
     * @param aSubstitutionString         Substitution string to create the substitution object from.
     * @return A substitution object created from the given substitution string.
     */
    public static Substitution makeSubstitution(String aSubstitutionString)
    {
        // The substitution string is parsed by Perl5Substitution, so group references such as $1
        // in it refer to groups of the matched pattern.
        Substitution aSubstitution = new Perl5Substitution(aSubstitutionString);
        return aSubstitution;
    }


    /**
     * Finds the first occurence of the given pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Text describing regular expression pattern to be 
     *                                searched.
     * @return TRUE if pattern is contained in the input string.  
     *         FALSE if pattern is not contained in the input string.
     */
    public static boolean contains(String inputString, String pattern)
    {
        // The string overloads compile the pattern on every call; callers that repeat a pattern
        // should compile it once and use the Pattern overload.
        return contains(inputString, compilePattern(pattern));
    }


    /**
     * Finds the first occurence of the given compiled pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 A compiled pattern to be searched.
     * @return TRUE if pattern is contained in the input string.  
     *         FALSE if pattern is not contained in the input string.
     */
    public static boolean contains(String inputString, Pattern pattern)
    {
        // A Perl5Matcher keeps the last match as state, so each call creates its own rather than
        // sharing one across threads.
        Perl5Matcher aMatcher = new Perl5Matcher();
        return aMatcher.contains(inputString, pattern);
    }


    /**
     * Determines whether the given input string exactly matches the given pattern.
     * If the string contains the pattern in other locations is not sufficient.
     * I.e. the pattern must be the whole string.
     * @param inputString             The string to test.
     * @param pattern                 Text describing regular expression pattern to compare to 
     *                                the input string.
     * @return TRUE if pattern exactly matches the input string.  
     *         FALSE if pattern does not exactly match the input string.
     */
    public static boolean exactlyMatches(String inputString, String pattern)
    {
        return exactlyMatches(inputString, compilePattern(pattern));
    }


    /**
     * Determines whether the given input string exactly matches the given compiled pattern.
     * If the string contains the pattern in other locations is not sufficient.
     * I.e. the pattern must be the whole string.
     * @param inputString             The string to test.
     * @param pattern                 Compiled pattern to compare to the input string.
     * @return TRUE if pattern exactly matches the input string.  
     *         FALSE if pattern does not exactly match the input string.
     */
    public static boolean exactlyMatches(String inputString, Pattern pattern)
    {
        Perl5Matcher aMatcher = new Perl5Matcher();
        // matches() requires the whole input to match, unlike contains(), which accepts a match
        // anywhere; for "at" against "The cat..." this returns false.
        return aMatcher.matches(inputString, pattern);
    }


    /**
     * Finds the first occurence of the given pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Text describing regular expression pattern to be 
     *                                searched.
     * @return The matched string segment if found  
     *         null if the pattern is not found.
     */
    public static String getFirstMatch(String inputString, String pattern)
    {
        return getFirstMatch(inputString, compilePattern(pattern));
    }


    /**
     * Finds the first occurence of the given compiled pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 A compiled pattern to be searched.
     * @return The matched string segment if found  
     *         null if the pattern is not found.
     */
    public static String getFirstMatch(String inputString, Pattern pattern)
    {
        // The same matcher must be used for contains() and getMatch(), because getMatch() reports
        // the result of that matcher's last search.
        PatternMatcher aMatcher = new Perl5Matcher();
        String aMatchingString = null;
        if (aMatcher.contains(inputString, pattern))
            aMatchingString = aMatcher.getMatch().toString();
        return aMatchingString;
    }


    /**
     * Finds all occurences of the given pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Text describing regular expression pattern to be 
     *                                searched.
     * @return  List of matches.
     */
    public static List getAllMatches(String inputString, String pattern)
    {
        return getAllMatches(inputString, compilePattern(pattern));
    }


    /**
     * Finds all occurences of the given compiled pattern in the given input string.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 A compiled pattern to be searched.
     * @return  List of matches.
     */
    public static List getAllMatches(String inputString, Pattern pattern)
    {
        List someMatches = new ArrayList();
        PatternMatcher aMatcher = new Perl5Matcher();
        // PatternMatcherInput records the position after each match, so the loop resumes after the
        // previous match instead of finding the same one again.
        PatternMatcherInput anInputStream = new PatternMatcherInput(inputString);
        // Each successful contains() advances the input, so the loop ends at the first failed
        // search; matches are collected in input order and never overlap.
        while (aMatcher.contains(anInputStream, pattern))
        {
            someMatches.add(aMatcher.getMatch().toString());
        }
        return someMatches;
    }


    /**
     * Finds the first occurence of the given pattern in the given input string and
     * substitutes the given substitute pattern in its place.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Text describing regular expression pattern to be 
     *                                searched.
     * @param substitution            Text describing the substitute pattern for the match.
     * @return  The input string with the first instance of the  
     *          input pattern replaced with the substitute pattern.
     */
    public static String substituteFirstMatch(String inputString,
                                              String pattern,
                                              String substitution)
    {
        return substituteFirstMatch(inputString,
                                    compilePattern(pattern),
                                    makeSubstitution(substitution));
    }


    /**
     * Finds the first occurence of the given compiled pattern in the given input string
     * and substitutes the given substitute pattern in its place.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Compiled pattern to be searched.
     * @param substitution            A pattern substitution object for the match.
     * @return  The input string with the first instance of the input pattern
     *          replaced with the substitute pattern.
     */
    public static String substituteFirstMatch(String inputString,
                                              Pattern pattern,
                                              Substitution substitution)
    {
        PatternMatcher aMatcher = new Perl5Matcher();
        // Without a count argument Util.substitute replaces only the first match; if nothing
        // matches, the result equals the input.
        return Util.substitute(aMatcher,
                               pattern,
                               substitution,
                               inputString);
    }


    /**
     * Finds all occurences of the given pattern in the given input string and
     * substitutes the given substitute pattern in their place.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Text describing regular expression pattern to be 
     *                                searched.
     * @param substitution            Text describing the substitute pattern for the matches.
     * @return  The input string with the all instance of the
     *          input pattern replaced with the substitute pattern.
     */
    public static String substituteAllMatches(String inputString,
                                              String pattern,
                                              String substitution)
    {
        return substituteAllMatches(inputString,
                                    compilePattern(pattern),
                                    makeSubstitution(substitution));
    }


    /**
     * Finds all occurences of the given compiled pattern in the given input string and
     * substitutes the given substitute pattern in their place.
     * @param inputString             The string in which to search for the pattern.
     * @param pattern                 Compiled pattern to be searched.
     * @param substitution            A pattern substitution object for the match.
     * @return  The input string with the all instance of the input pattern
     *          replaced with the substitute pattern.
     */
    public static String substituteAllMatches(String inputString,
                                              Pattern pattern,
                                              Substitution substitution)
    {
        PatternMatcher aMatcher = new Perl5Matcher();
        // SUBSTITUTE_ALL replaces every non-overlapping match; with "at" to "ar", "cat" and "hat"
        // both change.
        return Util.substitute(aMatcher,
                               pattern,
                               substitution,
                               inputString,
                               Util.SUBSTITUTE_ALL);
    }


    /**
     * Demonstration entry point that writes each helper's result for a fixed sentence through
     * Informant.debug.
     */
    public static void main(String[] args)
    {
        String anInputString = "The cat in the hat went for a walk.";
        String aPatternString = "at";
        String aSubstitutionString = "ar";
        Informant.debug("" + contains(anInputString, aPatternString));
        Informant.debug("" + exactlyMatches(anInputString, aPatternString));
        Informant.debug("" + getFirstMatch(anInputString, aPatternString));
        Informant.debug("" + getAllMatches(anInputString, aPatternString).size());
        Informant.debug("" + getAllMatches(anInputString, aPatternString));
        Informant.debug("" + substituteFirstMatch(anInputString,
                                                  aPatternString,
                                                  aSubstitutionString));
        Informant.debug("" + substituteAllMatches(anInputString,
                                                  aPatternString,
                                                  aSubstitutionString));
    }

}
