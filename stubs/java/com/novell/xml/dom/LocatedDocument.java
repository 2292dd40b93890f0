// Small replacement of outside XML toolkit code for this project; hands on to the Xerces DOM
// (org.apache.xerces.dom.DocumentImpl).
package com.novell.xml.dom;

import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ProcessingInstructionImpl;
import org.apache.xerces.dom.TextImpl;
import org.apache.xerces.xni.XMLLocator;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Xerces document that implements NodeImpl. While XMLParser fills it, a locator is set, and the
 * text, attribute and processing-instruction nodes created then remember the parser's current
 * line (the line where the parser stood when it reported the node). Nodes created later
 * report -1.
 */
public class LocatedDocument extends DocumentImpl implements NodeImpl
{
	private String baseURI;
	private transient XMLLocator locator;

	/** Needed by the Xerces DOMParser, which creates the document from its class name. */
	public LocatedDocument()
	{
		super();
	}

	/** Set by XMLParser for the time of a parse; null afterwards. */
	public void setLocator(XMLLocator locator)
	{
		this.locator = locator;
	}

	private int line()
	{
		return locator == null ? -1 : locator.getLineNumber();
	}

	public String getBaseURI()
	{
		// Xerces gives the URI the document was read from; setBaseURI overrides it as given.
		return baseURI != null ? baseURI : super.getBaseURI();
	}

	public void setBaseURI(String uri)
	{
		baseURI = uri;
	}

	public int getLineNumber()
	{
		return -1;
	}

	public Text createTextNode(String data)
	{
		return new LocatedText(this, data, line());
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
	{
		return new LocatedAttr(this, namespaceURI, qualifiedName, line());
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName, String localName)
		throws DOMException
	{
		return new LocatedAttr(this, namespaceURI, qualifiedName, localName, line());
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data)
		throws DOMException
	{
		if (errorChecking && !isXMLName(target, "1.1".equals(getXmlVersion())))
			throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "Bad target: " + target);
		return new LocatedPI(this, target, data, line());
	}

	private static String baseOf(Document doc)
	{
		return doc == null ? null : doc.getBaseURI();
	}

	private static class LocatedText extends TextImpl implements NodeImpl
	{
		private final int line;
		private String baseURI;

		LocatedText(CoreDocumentImpl doc, String data, int line)
		{
			super(doc, data);
			this.line = line;
		}

		public String getBaseURI() { return baseURI != null ? baseURI : baseOf(getOwnerDocument()); }
		public void setBaseURI(String uri) { baseURI = uri; }
		public int getLineNumber() { return line; }
	}

	private static class LocatedAttr extends AttrNSImpl implements NodeImpl
	{
		private final int line;
		private String baseURI;

		LocatedAttr(CoreDocumentImpl doc, String ns, String qname, int line)
		{
			super(doc, ns, qname);
			this.line = line;
		}

		LocatedAttr(CoreDocumentImpl doc, String ns, String qname, String localName, int line)
		{
			super(doc, ns, qname, localName);
			this.line = line;
		}

		public String getBaseURI() { return baseURI != null ? baseURI : baseOf(getOwnerDocument()); }
		public void setBaseURI(String uri) { baseURI = uri; }
		public int getLineNumber() { return line; }
	}

	private static class LocatedPI extends ProcessingInstructionImpl implements NodeImpl
	{
		private final int line;
		private String baseURI;

		LocatedPI(CoreDocumentImpl doc, String target, String data, int line)
		{
			super(doc, target, data);
			this.line = line;
		}

		public String getBaseURI() { return baseURI != null ? baseURI : baseOf(getOwnerDocument()); }
		public void setBaseURI(String uri) { baseURI = uri; }
		public int getLineNumber() { return line; }
	}
}
