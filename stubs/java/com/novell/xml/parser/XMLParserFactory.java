// Small replacement of outside XML toolkit code for this project; the parser hands on to Xerces.
package com.novell.xml.parser;

/**
 * Creates XML parsers.
 */
public class XMLParserFactory
{
	private XMLParserFactory()
	{
	}

	/** Returns a new namespace-aware, non-validating parser. */
	public static XMLParser newParser()
	{
		return new XMLParser();
	}
}
