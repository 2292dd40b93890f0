// Small replacement of outside XML toolkit code for this project; the XML 1.0 Char production.
package com.novell.xml.util;

/**
 * XML character classes.
 */
public class XMLCharDefs
{
	private XMLCharDefs()
	{
	}

	/**
	 * Tells whether c may appear in an XML 1.0 document: tab, line feed, carriage return,
	 * 0x20-0xD7FF, 0xE000-0xFFFD, and the surrogates, which as a pair stand for 0x10000-0x10FFFF
	 * (a char-by-char test cannot check the pairing).
	 */
	public static boolean isXMLChar(char c)
	{
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD);
	}
}
