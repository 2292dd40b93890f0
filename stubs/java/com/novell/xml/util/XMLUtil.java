// Small replacement of outside XML toolkit code for this project; hands on to Xerces
// (org.apache.xerces.util.XMLChar).
package com.novell.xml.util;

import org.apache.xerces.util.XMLChar;

/**
 * XML name checks.
 */
public class XMLUtil
{
	private XMLUtil()
	{
	}

	/** Tells whether name matches the XML 1.0 Name production (null and "" do not). */
	public static boolean isXMLName(String name)
	{
		return name != null && XMLChar.isValidName(name);
	}
}
