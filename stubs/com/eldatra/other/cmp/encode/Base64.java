/*
 * Stand-in for a Base64 codec with a settable line length, which no registry serves under this
 * name. Hands on to java.util.Base64.
 */
package com.eldatra.other.cmp.encode;

public class Base64
{
	private static int s_lineLength = 76;

	/**
	 * The length of the encoded lines; 0 writes one unbroken line.
	 */
	public static void setLineLength(int lineLength)
	{
		s_lineLength = lineLength;
	}

	public static String encode(byte[] bytes)
	{
		java.util.Base64.Encoder encoder = (s_lineLength <= 0) ? java.util.Base64.getEncoder()
			: java.util.Base64.getMimeEncoder(s_lineLength, new byte[] {'\r', '\n'});
		return encoder.encodeToString(bytes);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String encoded)
	{
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
