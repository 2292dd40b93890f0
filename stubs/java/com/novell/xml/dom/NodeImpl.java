// Small replacement of outside XML toolkit code for this project; the nodes behind it are
// Xerces DOM nodes (see LocatedDocument).
package com.novell.xml.dom;

/**
 * Source location of a node: the base URI of its document and the line it was parsed from.
 * Documents from XMLParser and DocumentFactory implement it, and so do the text, attribute and
 * processing-instruction nodes the parser creates.
 */
public interface NodeImpl
{
	/** Returns the base URI (for parsed documents the URI they were read from), or null. */
	String getBaseURI();

	/** Sets the base URI, for example of a document parsed from a stream. */
	void setBaseURI(String uri);

	/** Returns the line the node was parsed from, or -1 if not known. */
	int getLineNumber();
}
