// Small replacement of outside XML toolkit code for this project; hands on to java.util.Base64.
package com.novell.xml.util;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 (RFC 4648, standard alphabet, with padding).
 */
public class Base64Codec
{
	private Base64Codec()
	{
	}

	/** Returns the Base64 text of data, padded, on one line. */
	public static char[] encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * Decodes Base64 text. XML white space (line breaks, spaces, tabs) is ignored.
	 * @throws IOException if the text holds other characters than the Base64 alphabet and
	 *         padding, or is not padded to a multiple of four characters
	 */
	public static byte[] decode(String text) throws IOException
	{
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != ' ' && c != '\t' && c != '\n' && c != '\r')
				buf.append(c);
		}
		if (buf.length() % 4 != 0)
			throw new IOException("Base64 text is not a multiple of four characters long");
		try {
			return Base64.getDecoder().decode(buf.toString());
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad Base64 text: " + e.getMessage());
		}
	}
}
