package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.other.cmp.encode.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Static functions for encoding various string representations of text.
 */
public class EncodeUtil {
	static {
		// Make sure base64-encoded strings are not broken by line breaks.
		//
		Base64.setLineLength(0);
	}

	/**
	 * Private constructor to prevent instantiation.
	 */
	private EncodeUtil() {
	}

	/**
	 * Encode a string to bytes in base64 format.
	 * @param unencodedString
	 * @return
	 */
	public static String encodeBase64(String unencodedString) {
		String ret = null;
		try {
			// UTF-8 support is required of every Java platform, so this catch is not expected to
			// run.
			ret = encodeBase64(unencodedString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// This should never happen.
			throw new FetchRuntimeException(e);
		}
		return ret;
	}

	/**
	 * Encode bytes in base64 format.
	 * @param unencodedBytes
	 * @return
	 */
	public static String encodeBase64(byte[] unencodedBytes) {
		// With line length set to 0 in the static block, the output is one unbroken line.
		return Base64.encode(unencodedBytes);
	}

	/**
	 * Decode an encoded string to the raw bytes.
	 * @param encodedString
	 * @return
	 */
	public static byte[] decodeBase64ToBytes(String encodedString) {
		return Base64.decode(encodedString);
	}

	/**
	 * Decode an encoded string based on encoding string to UTF-8.
	 * @param encodedString
	 * @return
	 */
	public static String decodeBase64(String encodedString) {
		String ret = null;
		try {
			// Assumes the decoded bytes are UTF-8 text. Arbitrary binary data should use
			// decodeBase64ToBytes instead.
			ret = new String(decodeBase64ToBytes(encodedString), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This should never happen.
			throw new FetchRuntimeException(e);
		}
		return ret;
	}

	/**
	 * Encoded an unencoded string to URL encoding for UTF-8.
	 * 
	 * @param unencodedString
	 * @return
	 */
	public static String encodeUrl(String unencodedString) {
		try {
			// URLEncoder produces form encoding, so a space becomes '+' rather than "%20".
			return URLEncoder.encode(unencodedString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This should never happen.
			throw new FetchRuntimeException(e);
		}
	}

	/**
	 * Decode an encoded string from an URL string based on UTF-8. This function
	 * suppresses exceptions resulting from illegal escape patterns.
	 * 
	 * @param encodedString
	 * @return
	 */
	public static String decodeUrl(String encodedString) {
		// Malformed input such as "%zz" or a trailing "%" comes back unchanged instead of
		// throwing.
		return decodeUrl(encodedString, false);
	}

	/**
	 * Decode an encoded string from an URL string based on UTF-8.
	 * 
	 * @param encodedString
	 * @param throwExceptionIfInvalidEscapePattern
	 * @return
	 */
	public static String decodeUrl(String encodedString, boolean throwExceptionIfInvalidEscapePattern) {
		String decodedString;
		try {
			// URLDecoder also turns '+' into a space, which mirrors encodeUrl.
			decodedString = URLDecoder.decode(encodedString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This should never happen.
			throw new FetchRuntimeException(e);
		} catch (IllegalArgumentException e) {
			// Invalid escape pattern: rethrow or fall back to the input.
			if (throwExceptionIfInvalidEscapePattern) {
				throw e;
			}
			// On a bad escape the whole input is returned undecoded, not just the valid part.
			decodedString = encodedString;
		}
		return decodedString;
	}

	/******************************************************************/
	// HTML ESPAPING METHODS **
	/******************************************************************/
	/**
	 * Encode unencoded string to HTML escaped string.
	 * 
	 * @param unencodedString
	 * @return
	 */
	public static String encodeHtml(String unencodedString) {
		return StringEscapeUtils.escapeHtml(unencodedString);
	}

	/**
	 * Decode encoded string to unencoded string while hiding exceptions.
	 * 
	 * @param encodedString
	 * @return
	 */
	public static String decodeHtml(String encodedString) {
		return decodeHtml(encodedString, false);
	}

	/**
	 * Decode encoded string to unencoded string.
	 * 
	 * @param encodedString
	 * @param shouldThrowException
	 *            -- Flag to indicate if exceptions should be thrown.
	 * @return
	 */
	public static String decodeHtml(String encodedString, boolean shouldThrowException) {
		boolean errorOccured = false;
		String decodedString;
		try {
			// Malformed numeric entities can make the library throw these exceptions. With the
			// flag off, the input is returned unchanged.
			decodedString = StringEscapeUtils.unescapeHtml(encodedString);
		} catch (StringIndexOutOfBoundsException e) {
			if (shouldThrowException) {
				throw e;
			} else {
				decodedString = encodedString;
			}
		} catch (NumberFormatException nfex) {
			if (shouldThrowException) {
				throw nfex;
			} else {
				decodedString = encodedString;
			}

		}
		return decodedString;
	}

	/******************************************************************/
	// XML ESPAPING METHODS **
	/******************************************************************/
	/**
	 * Encode unencoded string to XML escaped string.
	 * 
	 * @param unencodedString
	 * @return
	 */
	public static String encodeXml(String unencodedString) {
		return StringEscapeUtils.escapeXml(unencodedString);
	}

	/**
	 * Decode encoded string to unencoded string.
	 * 
	 * @param encodedString
	 * @return
	 */
	public static String decodeXml(String encodedString) {
		return StringEscapeUtils.unescapeXml(encodedString);
	}
}
