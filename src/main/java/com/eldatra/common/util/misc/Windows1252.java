/*
 * Maps characters listed in Charsets.WINDOWS_1252_PROBLEM_CHARS to replacement code points. It
 * applies this mapping to raw chars, to decimal character references and to hexadecimal character
 * references. The static block reads the table once, when the class loads, and builds three lookup
 * maps from its columns 2, 3 and 4. Each public method either swaps each hit for its mapped value
 * or drops it, and leaves all other text unchanged.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.util.javax.Charsets;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Windows1252 {
    
    /**
     * Keyed by column 2 parsed as an integer, and holding column 4 parsed as an integer; if a key
     * appears twice in the table, its last row wins.
     */
    public static final Map<Integer, Integer> m_windows1252DecToUnicodeDec = new HashMap<Integer, Integer>();
    public static final Map<String, String> m_windows1252DecNumToUnicodeDecNum;
    public static final Map<String, String> m_windows1252HexNumToUnicodeHexNum;
    
    static{
        for (int i = 0; i < Charsets.WINDOWS_1252_PROBLEM_CHARS.length; i++) {
            // Integer.parseInt throws NumberFormatException for a cell that isn't a decimal
            // integer, and that would make class initialization fail.
            int windows1252DecimalValue = Integer.parseInt(Charsets.WINDOWS_1252_PROBLEM_CHARS[i][2]);
            int unicodeDecimalValue = Integer.parseInt(Charsets.WINDOWS_1252_PROBLEM_CHARS[i][4]);
            m_windows1252DecToUnicodeDec.put(windows1252DecimalValue, unicodeDecimalValue);
        }
        
        m_windows1252DecNumToUnicodeDecNum = new HashMap<String, String>();
        for (int i = 0; i < Charsets.WINDOWS_1252_PROBLEM_CHARS.length; i++) {
            // Keys and values are decimal references built from the raw cells, so a cell with text
            // N becomes "&#N;".
            String windows1252DecNumValue = "&#" + Charsets.WINDOWS_1252_PROBLEM_CHARS[i][2] + ";";
            String unicodeDecNumValue = "&#" + Charsets.WINDOWS_1252_PROBLEM_CHARS[i][4] + ";";
            m_windows1252DecNumToUnicodeDecNum.put(windows1252DecNumValue, unicodeDecNumValue);
        }
        
        m_windows1252HexNumToUnicodeHexNum = new HashMap<String, String>();
        for (int i = 0; i < Charsets.WINDOWS_1252_PROBLEM_CHARS.length; i++) {
            // Keys are the Windows-1252 code of column 2 in upper-case hex, values column 3, both
            // wrapped as hexadecimal character references.
            String windows1252HexNumValue = "&#x" + Integer.toHexString(Integer.parseInt(Charsets.WINDOWS_1252_PROBLEM_CHARS[i][2])).toUpperCase() + ";";
            String unicodeHexNumValue = "&#x" + Charsets.WINDOWS_1252_PROBLEM_CHARS[i][3] + ";";
            m_windows1252HexNumToUnicodeHexNum.put(windows1252HexNumValue, unicodeHexNumValue);
        }
    }
    
    /**
     * Looks up the char's numeric value in the integer map; a char with no mapping comes back
     * unchanged.
     */
    public static char convertWindows1252ToUnicode(char a_char){
        int charInt = a_char;
        Integer UnicodeDec = m_windows1252DecToUnicodeDec.get(charInt);
        return UnicodeDec == null ? a_char : (char)UnicodeDec.intValue();
    }
    
    public static boolean isWindows1252ProblemCharacter(char a_char){
        int charInt = a_char;
        Integer UnicodeDec = m_windows1252DecToUnicodeDec.get(charInt);
        return UnicodeDec != null;
    }
    
    /**
     * Converts one char at a time, so the output is always exactly as long as the input.
     */
    public static String replaceWindows1252WithUnicode(String a_str){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < a_str.length(); i++){
            char originalChar = a_str.charAt(i);
            char newChar = convertWindows1252ToUnicode(originalChar);
            sb.append(newChar);
        }
        return sb.toString();
    }
    
    /**
     * Drops every char that has a mapping, so the result can be shorter than the input.
     */
    public static String removeWindows1252(String a_str){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < a_str.length(); i++){
            char originalChar = a_str.charAt(i);
            if(!isWindows1252ProblemCharacter(originalChar)){
                sb.append(originalChar);
            }
        }
        return sb.toString();
    }
    
    public static String replaceWindows1252DecNumWithUnicodeDecNum(String a_str){
        StringBuffer sb = new StringBuffer();
        // Only three-digit references from &#120; to &#159; are candidates; a match that is not in
        // the map is put back exactly as found.
        Pattern p = Pattern.compile("[&]#1[2-5][0-9];");
        Matcher m = p.matcher(a_str);
        while(m.find()){
            String foundStr = m.group();
            // The replacement text is built from cells that Integer.parseInt accepted, so it holds
            // no $ or backslash for appendReplacement to interpret.
            m.appendReplacement(sb, m_windows1252DecNumToUnicodeDecNum.containsKey(foundStr) ? m_windows1252DecNumToUnicodeDecNum.get(foundStr) : foundStr);
        }
        // appendTail copies the text after the last match, or the whole string when nothing
        // matched.
        m.appendTail(sb);
        return sb.toString();
    }
    
    public static String removeWindows1252DecNum(String a_str){
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("[&]#1[2-5][0-9];");
        Matcher m = p.matcher(a_str);
        while(m.find()){
            String foundStr = m.group();
            // A matched reference that has a mapping becomes empty; any other match is kept as
            // found.
            m.appendReplacement(sb, m_windows1252DecNumToUnicodeDecNum.containsKey(foundStr) ? "" : foundStr);
        }
        m.appendTail(sb);
        return sb.toString();
    }
    
    public static String replaceWindows1252HexNumWithUnicodeHexNum(String a_str){
        StringBuffer sb = new StringBuffer();
        // Only matches two-digit hex references from 80 to 9F; the key lookup is case sensitive,
        // so only upper-case hex digits are replaced.
        Pattern p = Pattern.compile("[&]#x[8-9][0-9a-fA-F];");
        Matcher m = p.matcher(a_str);
        while(m.find()){
            String foundStr = m.group();
            m.appendReplacement(sb, m_windows1252HexNumToUnicodeHexNum.containsKey(foundStr) ? m_windows1252HexNumToUnicodeHexNum.get(foundStr) : foundStr);
        }
        m.appendTail(sb);
        return sb.toString();
    }
    
    public static String removeWindows1252HexNum(String a_str){
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("[&]#x[8-9][0-9a-fA-F];");
        Matcher m = p.matcher(a_str);
        while(m.find()){
            String foundStr = m.group();
            // A match is removed only if its exact text, including the case of its hex digits, is
            // a key in the hex map.
            m.appendReplacement(sb, m_windows1252HexNumToUnicodeHexNum.containsKey(foundStr) ? "" : foundStr);
        }
        m.appendTail(sb);
        return sb.toString();
    }
    
    /**
     * Prints the test string and then its result under each of the six transformations, for
     * checking by hand.
     */
    public static void main(String[] args){
        String testStr = "Y\u00A0Dieresis windows-1252 hexadecimal numeric: &x9F;";
        System.out.println("Original Str: " + testStr);
        System.out.println("replaceWindows1252WithUnicode: " + replaceWindows1252WithUnicode(testStr));
        System.out.println("removeWindows1252: " + removeWindows1252(testStr));
        System.out.println("replaceWindows1252DecNumWithUnicodeDecNum: " + replaceWindows1252DecNumWithUnicodeDecNum(testStr));
        System.out.println("removeWindows1252DecNum: " + removeWindows1252DecNum(testStr));
        System.out.println("replaceWindows1252HexNumWithUnicodeHexNum: " + replaceWindows1252HexNumWithUnicodeHexNum(testStr));
        System.out.println("removeWindows1252HexNum: " + removeWindows1252HexNum(testStr));
    }
}
