// Small replacement of outside XML toolkit code for this project; hands on to the Xerces DOM.
package com.novell.xml.dom;

import org.w3c.dom.Document;

/**
 * Creates empty documents (Xerces documents that implement NodeImpl).
 */
public class DocumentFactory
{
	private DocumentFactory()
	{
	}

	/** Returns a new, empty, namespace-capable document. */
	public static Document newDocument()
	{
		return new LocatedDocument();
	}
}
