/*
 * Static helpers for text: line-ending normalization, quoting, truncation, repetition, {name}
 * placeholder substitution, word wrapping, and hashing or compressing the UTF-8 bytes of a string.
 * The hash and compression methods encode the text as UTF-8, hand the bytes to Bytes, and wrap any
 * UnsupportedEncodingException in FetchRuntimeException. The gzip-plus-Base64 pair must be used
 * together, because decoding undoes both steps in the opposite order. Apart from constants the
 * class keeps no fields, so calls need no particular order.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.common.util.misc.RegExps;

import java.awt.FontMetrics;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Strings {

  public static final String SECURE_HASH_ALGORITHM_MD5 = "MD5";
  public static final String SECURE_HASH_ALGORITHM_SHA_1 = "SHA-1";

  /**
   * Output form for secureHash: Base64 text, hex text, or the raw digest bytes carried as one char
   * per byte.
   */
  public static enum HashEncoding {
    BASE64,
    HEX,
    NONE; // raw bytes

    /**
     * Parses with valueOf, so unknown names throw IllegalArgumentException. It also rejects NONE,
     * because raw digest bytes are not printable text.
     */
    public static HashEncoding valueOfDisplayable(String a_arg) {
      HashEncoding he = HashEncoding.valueOf(a_arg);
      if (he == HashEncoding.NONE) {
        throw new IllegalArgumentException(
          "NONE is not a valid choice for a displayable encoding of a hash value");
      }
      return he;
    }
  }

  /**
   * Pairs every carriage return with a line feed by inserting '\n' after any '\r' not already
   * followed by one; "a\rb" becomes "a\r\nb", and "a\r\nb" is unchanged. After an insertion the
   * search resumes at the inserted '\n', which is not a '\r', so it is passed over.
   */
  public static String addNewLineToCarriageReturns(String aString) {
    int startFrom = 0;
    StringBuffer aBuffer = new StringBuffer(aString);
    boolean found = true;
    while (found) {
      aBuffer.toString();
      int position = aBuffer.toString().indexOf('\r', startFrom);
      if (position == -1) {
        found = false;
        continue;
      }

      // found one, what's the next char?
      if (position == aBuffer.length() - 1 || aBuffer.charAt(position + 1) != '\n') {
        aBuffer.insert(position + 1, '\n');
        startFrom = position + 1;
      }
      startFrom = position + 1;
    }
    return aBuffer.toString();
  }

  /**
   * Mirror of addNewLineToCarriageReturns: puts a '\r' before each '\n' that lacks one, so "a\nb"
   * becomes "a\r\nb" and existing CR/LF pairs stay as they are.
   */
  public static String addCarriageReturnToNewLines(String aString) {
    int startFrom = 0;
    StringBuffer aBuffer = new StringBuffer(aString);
    boolean found = true;
    while (found) {
      aBuffer.toString();
      int position = aBuffer.toString().indexOf('\n', startFrom);
      if (position == -1) {
        found = false;
        continue;
      }

      // found one, what's the previous char?
      if (position == 0 || aBuffer.charAt(position - 1) != '\r') {
        // The insert shifts the '\n' to position + 1; the next search finds it again, now preceded
        // by '\r', and moves past it.
        aBuffer.insert(position, '\r');
        startFrom = position + 1;
      }
      startFrom = position + 1;
    }
    return aBuffer.toString();
  }

  public static String addQuotes(String aString) {
    return "\"" +
      aString +
      "\"";
  }

  /**
   * Needs a non-empty string, since charAt(0) is read unconditionally. A string that starts and
   * ends with '"' is returned as is, and so is one with no space. Anything else is wrapped, so my
   * file becomes "my file". Only the space character counts, not tabs.
   */
  public static String addQuotesIfContainsBlank(String aString) {
    if (aString.charAt(0) == '"'
      &&
      aString.charAt(aString.length() - 1) == '"') {
      // it starts and ends with double quote so assume it is already quoted
      return aString;
    }
    if (aString.indexOf(' ') == -1) {
      return aString;
    }
    return addQuotes(aString);
  }

  /**
   * Each line break or form feed becomes one space, so "a\r\nb" becomes "a  b" with two spaces.
   */
  public static String asSingleLine(String aString) {
    aString = Strings.replace(aString, "\n", " ");
    aString = Strings.replace(aString, "\r", " ");
    aString = Strings.replace(aString, "\f", " ");
    return aString;
  }

  public static String firstLast(String aString, int charsToInclude) {
    return firstLast(aString, charsToInclude, "...");
  }

  /**
   * Keeps charsToInclude / 2 chars from each end around middleText; with 5, "abcdefgh" gives
   * "ab...gh". The result's length is therefore not capped at charsToInclude. Strings no longer
   * than the limit come back unchanged.
   */
  public static String firstLast(String aString, int charsToInclude, String middleText) {
    if (aString.length() <= charsToInclude) {
      return aString;
    }
    int partLength = charsToInclude / 2;
    StringBuffer aBuffer = new StringBuffer();
    aBuffer.append(aString.substring(0, partLength));
    aBuffer.append(middleText);
    aBuffer.append(aString.substring(aString.length() - partLength));
    return aBuffer.toString();
  }

  /**
   * Raw comparator that casts both arguments to String, so any other type causes a
   * ClassCastException.
   */
  public static Comparator getIgnoreCaseComparator() {
    Comparator aComparator = new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((String) o1).compareToIgnoreCase((String) o2);
      }
    };
    return aComparator;
  }

  /**
   * Checks each end on its own, so both "\"abc" and "abc\"" become "abc". An empty string fails on
   * charAt(0).
   */
  public static String removeLeadingAndTrailingQuotesIfExist(String aString) {
    int start = 0;
    if (aString.charAt(start) == '"') {
      start++;
    }

    int end = aString.length();
    if (aString.charAt(end - 1) == '"') {
      end--;
    }

    return aString.substring(start, end);
  }

  public static String replace(String source,
    String oldString,
    String newString) {
    return StringUtils.replace(source, oldString, newString);
  }

  /**
   * The length counts UTF-16 chars: "abc" becomes "3,abc".
   */
  public static String withPrependedLength(String aString) {
    return "" + aString.length() + "," + aString;
  }

  public static String getInternalString(String aString) {
    return aString.intern();
  }

  /**
   * Lists each char followed by its numeric code in parentheses, space-separated; "Hi" gives
   * "H(72) i(105)".
   */
  public static String toDebugUnicodeString(String s) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      if (i > 0) {
        sb.append(" ");
      }
      sb.append(s.charAt(i));
      sb.append("(");
      sb.append((int) s.charAt(i));
      sb.append(")");
    }
    return sb.toString();
  }

  public static String repeat(char character, int count) {
    StringBuffer sb = new StringBuffer(count);
    for (int i = 0; i < count; i++) {
      sb.append(character);
    }
    return sb.toString();
  }

  /**
   * The buffer is presized to the final length; a count of 0 yields an empty string.
   */
  public static String repeat(String string, int count) {
    StringBuffer sb = new StringBuffer(string.length() * count);
    for (int i = 0; i < count; i++) {
      sb.append(string);
    }
    return sb.toString();
  }

  /**
   * Same as secureHash(String): the MD5 digest of the UTF-8 bytes, hex-encoded.
   */
  public static String hash(String string) {
    return secureHash(string);
  }

  public static String secureHash(String string) {
    return secureHash(string, SECURE_HASH_ALGORITHM_MD5, HashEncoding.HEX);
  }

  /**
   * Encodes the string as UTF-8 and digests it with Bytes.secureHash under the given algorithm
   * name, such as the MD5 or SHA-1 constants. It then renders the digest in the chosen encoding; a
   * null hEncoding matches no branch and yields the empty string.
   */
  public static String secureHash(String string, String algorithm, HashEncoding hEncoding) {
    if (string == null) {
      throw new IllegalArgumentException("Cannot compute hash of null string.");
    }
    String hashValStr = "";
    byte[] utf8;
    try {
      utf8 = string.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new FetchRuntimeException(e);
    }
    byte[] hashValBytes = Bytes.secureHash(utf8, algorithm);
    if (hEncoding == HashEncoding.BASE64) {
      hashValStr = EncodeUtil.encodeBase64(hashValBytes);
    } else if (hEncoding == HashEncoding.HEX) {
      hashValStr = Bytes.toHexString(hashValBytes);
    } else if (hEncoding == HashEncoding.NONE) {
      try {
        // ISO-8859-1 maps each byte 0-255 to the char with the same code, so
        // getBytes("ISO-8859-1") gives back the digest bytes.
        hashValStr = new String(hashValBytes, "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
        throw new FetchRuntimeException(e);
      }
    }
    return hashValStr;
  }

  /**
   * Compresses the UTF-8 bytes of the given <code>String</code>.
   */
  public static byte[] compressString(String uncompressedString) {
    // The output of Bytes.compress is read back by decompressString.
    try {
      return Bytes.compress(uncompressedString.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new FetchRuntimeException(e);
    }
  }

  /**
   * Inverse of compressString: the decompressed bytes are decoded as UTF-8.
   */
  public static String decompressString(byte[] compressedBytes) {
    try {
      return new String(Bytes.decompress(compressedBytes), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new FetchRuntimeException(e);
    }
  }

  /**
   * Gzip-compresses the UTF-8 bytes of the given <code>String</code>.
   */
  public static byte[] gzipCompressToBytes(String uncompressedString) {
    try {
      return Bytes.compressGzip(uncompressedString.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new FetchRuntimeException(e);
    }
  }

  /**
   * Inverse of gzipCompressToBytes: the gunzipped bytes are decoded as UTF-8.
   */
  public static String gzipDecompressFromBytes(byte[] compressedBytes) {
    try {
      return new String(Bytes.decompressGzip(compressedBytes), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new FetchRuntimeException(e);
    }
  }

  /**
   * Makes text-safe output by gzipping first and then Base64-encoding the compressed bytes.
   */
  public static String gzipCompressAndBase64Encode(String a_uncompressedString) {
    byte[] compressedBytes = gzipCompressToBytes(a_uncompressedString);
    return EncodeUtil.encodeBase64(compressedBytes);
  }

  /**
   * Undoes gzipCompressAndBase64Encode by Base64-decoding first and gunzipping second.
   */
  public static String gzipDecompressAndBase64Decode(String a_compressedString) {
    byte[] decodedBytes = EncodeUtil.decodeBase64ToBytes(a_compressedString);
    return Strings.gzipDecompressFromBytes(decodedBytes);
  }

  /**
   * Unlike replaceNewLinesAndCarriageReturnsWithBlanks, the breaks are removed outright, so
   * "a\r\nb" becomes "ab".
   */
  public static String stripNewLinesAndCarriageReturns(String aString) {
    aString = Strings.stripChar(aString, '\n');
    aString = Strings.stripChar(aString, '\r');
    return aString;
  }

  public static String replaceNewLinesAndCarriageReturnsWithBlanks(String aString) {
    aString = Strings.replace(aString, "\n", " ");
    aString = Strings.replace(aString, "\r", " ");
    return aString;
  }

  /**
   * Removes every occurrence of each char of a_substring on its own, not only the whole sequence;
   * stripping "ab" from "cabbage" gives "cge".
   */
  public static String stripSubstring(String a_string, String a_substring) {
    int substringLength = a_substring.length();
    for (int i = 0; i < substringLength; i++) {
      final char substringChar = a_substring.charAt(i);
      a_string = Strings.stripChar(a_string, substringChar);
    }
    return a_string;
  }

  /**
   * Strips the given <code>char</code> from the given <code>String</code>.
   * <p>
   * If the given <code>char</code> is not found in the given <code>String</code>
   * then the given <code>String</code> is returned unchanged.
   */
  public static String stripChar(String aString, char aChar) {
    // The early return skips the replace when the char is absent.
    int position = aString.indexOf(aChar);
    if (position == -1) {
      return aString;
    }

    return Strings.replace(aString, String.valueOf(aChar), "");
  }

  /**
   * Option to ignore case
   */
  public static boolean containsSubstring(String a_string, String a_subString, boolean a_ignoreCase) {
    // Lowercases both sides with the default locale, then runs the plain search.
    if (a_ignoreCase) {
      return containsSubstring(a_string.toLowerCase(), a_subString.toLowerCase());
    }

    return containsSubstring(a_string, a_subString);
  }

  /**
   * An empty a_subString is always found, because indexOf("") returns 0.
   */
  public static boolean containsSubstring(String a_string, String a_subString) {
    if (a_string.indexOf(a_subString) != -1) {
      return true;
    }
    return false;
  }

  /**
   * Breaks the given <code>String</code> into lines of the given lineLength
   * and adds the given <code>delimiter</code> at the end of each line.
   */
  public static String insertDelimiters(String aString, String delimiter, int lineLength) {
    // Cuts fixed-width chunks and appends the delimiter after each, including the last; "abcde"
    // with "|" and 2 gives "ab|cd|e|". An empty string yields "".
    StringBuffer sb = new StringBuffer();
    for (int beginIndex = 0; beginIndex < aString.length(); ) {
      int endIndex = Math.min(beginIndex + lineLength, aString.length());
      String substring = aString.substring(beginIndex, endIndex);
      sb.append(substring);
      sb.append(delimiter);

      beginIndex = endIndex;
    }
    return sb.toString();
  }

  /*
  * e.g. Strings.expand( "Hello {first} {last}", props ): given a map with keys "first" and
  * "last" return "Hello Henri Matisse".
  *
  * The following variables in the template generate the associated ASCII characters
  * unless the map defines them:
  *
  * {cr} Carriage Return
  * {lf} Line Feed
  * {crlf} CR/LF
  *
  * A backslash copies the following character literally.
  *
  * @param template containing text with variables to expand.  The variable syntax is {ABC}
  * @param env Map of key value pairs.
  *
  * @return expanded string.
  */
  public static String expand(String template, Map env) {
    // A single-pass state machine: state 0 copies text, state 1 collects a variable name after
    // '{', and state 2 copies the char after a backslash literally. Lookup tries env first, then
    // the cr, lf and crlf defaults, then falls back to ""; so "a{x}b" with no x gives "ab", and a
    // backslash before {x} gives "{x}". A '{' still open at the end drops the collected name, and
    // a trailing backslash adds nothing.
    StringBuffer out = new StringBuffer();
    StringBuffer varName = new StringBuffer();
    int state = 0;
    Map defaultEnv = new HashMap();
    defaultEnv.put("cr", "\r");
    defaultEnv.put("lf", "\n");
    defaultEnv.put("crlf", "\r\n");

    for (int i = 0; i < template.length(); i++) {
      char c = template.charAt(i);
      switch (state) {
        case 0:
          switch (c) {
            case '\\':
              state = 2;
              break;

            case '{':
              state = 1;
              varName.setLength(0);
              break;

            default:
              out.append(c);
              break;
          }
          break;

        case 1:
          switch (c) {
            case '}':
              state = 0;
              String varNameStr = varName.toString();
              Object val = env.get(varNameStr);
              if (val == null) {
                val = defaultEnv.get(varNameStr);
              }
              if (val == null) {
                val = "";
              }
              out.append(val);
              break;

            default:
              // Any char except '}' joins the name, including another '{'.
              varName.append(c);
          }
          break;

        case 2:
          out.append(c);
          state = 0;
          break;
      }
    }
    return out.toString();
  }

  /**
   * Word wrap based on the character count of a string.
   * <p>
   * @param txt String to be wordwrapped
   * @param width Width limit
   * <p>
   * @return List of String lines
   */
  public static List wordWrap(String txt, int width) {
    // Passing null FontMetrics makes the wrap count chars instead of pixels.
    return wordWrap(txt, width, null);
  }

  /**
   * Word wrap based on width of a string as rendered by the
   * given <code>FontMetrics</code>.
   * <p>
   * @param txt String to be wordwrapped
   * @param width Width limit
   * @param fontMetricsOrNull may be null in which case char count is used instead of rendered width to wordwrap
   * <p>
   * @return List of String lines
   */
  public static List wordWrap(String txt, int width, FontMetrics fontMetricsOrNull) {
    // stringWidth counts chars, or pixels when FontMetrics is given. The outer loop advances stop
    // until the segment from start reaches width, then backs up to the nearest space and breaks
    // the line there. A line with no space gets a '\n' inserted at the width point. A '\n' already
    // in txt restarts the measurement at the next char, so existing breaks are kept.
    StringBuffer sb = new StringBuffer(txt);

    int start = 0;
    int stop = 0;
    int hold = 0;
    // Counts the '\n' chars inserted into sb so far; adding it to a txt index gives the matching
    // sb index.
    int offset = 0;
    while (stop < txt.length()) {
      String substring = txt.substring(start, stop);
      int stringWidth = substring.length();

      if (fontMetricsOrNull != null) {
        stringWidth = fontMetricsOrNull.stringWidth(substring);
      }

      while (stringWidth < width) {
        if (txt.charAt(stop) == '\n') {
          stop++;
          start = stop;
        } else {
          stop++;
        }

        if (stop >= txt.length() - 1) {
          break;
        }

        substring = txt.substring(start, stop);
        stringWidth = substring.length();

        if (fontMetricsOrNull != null) {
          stringWidth = fontMetricsOrNull.stringWidth(substring);
        }
      }
      if (stop >= txt.length() - 1) {
        break;
      }

      hold = stop;
      // Backs up from the width point to the last space in the current line; reaching start means
      // the line has no space.
      while ((txt.charAt(stop) != ' ') && (start != stop)) {
        stop--;
      }

      if (start == stop) {
        stop = hold;
      }
      // A space at the break point is replaced by '\n'. Otherwise a '\n' is inserted and offset
      // grows by one.
      if (sb.charAt(stop + offset) == ' ') {
        sb.setCharAt(stop + offset, '\n');
      } else {
        sb.insert(stop + offset, '\n');
        offset++;
      }

      stop++;
      start = stop;

    }

    // The trailing '\n' makes the split below emit the final line.
    sb.append('\n');
    ArrayList list = new ArrayList();

    start = 0;
    // Splits sb at each '\n'. Each piece begins at the previous '\n', and trim removes it along
    // with edge spaces.
    for (int i = 0; i < sb.length(); i++) {
      if (sb.charAt(i) == '\n') {
        char[] c = new char[i - start];
        sb.getChars(start, i, c, 0);
        start = i;

        list.add(new String(c).trim());

      }

    }

    return list;

  }

  /**
   * Inserts the separator before each uppercase char except at the start; "fooBarBaz" with "_"
   * gives "foo_Bar_Baz", and "ABC" gives "A_B_C". Any IOException from the StringReader is wrapped
   * in FetchRuntimeException.
   */
  public static String addSeparatorBetweenWords(String text, String separator) {
    StringBuffer sb = new StringBuffer();
    StringReader reader = new StringReader(text);
    try {
      int ch = reader.read();
      while (ch != -1) {
        char aChar = (char) ch;
        if (Character.isUpperCase(aChar) && sb.length() != 0) {
          sb.append(separator);
        }
        sb.append(aChar);
        ch = reader.read();
      }
    } catch (IOException e) {
      throw new FetchRuntimeException(e);
    }
    return sb.toString();
  }

  /**
   * Concatenates all the strings into one char array; an empty input array gives a zero-length
   * result.
   */
  public static char [] convertStringArrayToCharArray(final String [] a_strArray) {
    char [] charArray = null;
    StringBuffer strBuf = new StringBuffer();
    for (int i = 0; i < a_strArray.length; i++)
    {
      strBuf.append(a_strArray[i]);
    }
    charArray = strBuf.toString().toCharArray();
    return charArray;
  }

  public static boolean isIntOrFloat(final String a_str) {
    // The pattern allows optional digits, then an optional '.' with at least one digit, such as
    // "12", "12.5" or ".5". Signs, exponents and a trailing '.' as in "12." do not fit.
    String pattern = "[0-9]*(\\.[0-9]+)?";
    boolean retval = RegExps.exactlyMatches(a_str, pattern);
    return retval;
  }

  /**
   * Considers a string containing any character in the C1 control range
   * (0x80 to 0x9F) as suspicious.
   *
   * @param a_str the string that may contain suspicious chars.
   * @return true if the string contains any suspicious chars, false otherwise.
   */
  public static boolean containsSuspiciousChar(final String a_str) {
    // A null string is treated as containing nothing suspicious.
    if (a_str == null) {
      return false;
    }

    for (int i = 0; i < a_str.length(); i++) {
      char c = a_str.charAt(i);
      if (c >= 0x80 && c <= 0x9F) {
        return true;
      }
    }

    return false;
  }

  //--------------------- testing --------------------
  public static void main(String[] args) throws Exception {
    // Round-trips a sample string through gzip and prints each stage. The compressed bytes are
    // decoded as UTF-8 only for display and are generally not valid text.
    String test = "skajfklsdjafkjsakldfjlaskdjf" +
      " sakdfjklsjdfklsjdfklsjdfklsjldkfj" +
      " skdfjlskajfksdjaklf" +
      " skdjflsjdfkl" +
      " lsjkjkljjjjjjjjj" +
      " sdlfjlsdfjlsd flsjdfkljaslkdfj" +
      " alsjdflkjslkafjskl" +
      " aslkdjflksdjflksjaf alskdjflajsdlkf" +
      " askldjfklajsdklf askldjf" +
      " lskdfjaslkdjf as";
    System.out.println("source to compress: " + test);
    byte[] compressed = Strings.gzipCompressToBytes(test);
    System.out.println("compressed: " + new String(compressed, "UTF-8"));
    String decompressed = Strings.gzipDecompressFromBytes(compressed);
    System.out.println("decompressed: " + decompressed);
  }

}
