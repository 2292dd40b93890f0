// Small replacement of outside XML toolkit code for this project; works on standard
// org.w3c.dom trees (Xerces) and writes them with DOMWriter.
package com.novell.xml.dom;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOM helpers: writing trees as text, and making namespace declarations explicit.
 */
public class DOMUtil
{
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private DOMUtil()
	{
	}

	/**
	 * Writes doc with an XML declaration and indenting. If out is an OutputStreamWriter, its
	 * encoding is named in the declaration and characters it cannot hold become character
	 * references; for any other Writer the encoding is unknown, so all non-ASCII characters
	 * become character references and the declaration names no encoding.
	 */
	public static void printDocumentWithFormat(Writer out, Document doc) throws IOException
	{
		String encoding = out instanceof OutputStreamWriter ? ((OutputStreamWriter) out).getEncoding() : null;
		DOMWriter w = new DOMWriter(doc, out, encoding, StandardCharsets.US_ASCII);
		w.setWriteDeclaration(true);
		w.setIndent(true);
		w.write();
	}

	/**
	 * Writes node as markup, without declaration or indenting. For a document or document
	 * fragment its children are written, one after the other.
	 */
	public static void printFragment(Writer out, Node node) throws IOException
	{
		DOMWriter w = new DOMWriter(node, out, null, null);
		short type = node.getNodeType();
		if (type == Node.DOCUMENT_NODE || type == Node.DOCUMENT_FRAGMENT_NODE)
			w.writeChildren();
		else
			w.write();
	}

	/**
	 * Adds xmlns attributes to node (an element, or a document's element) and the elements below
	 * it wherever the namespace of an element or attribute name is not declared yet by xmlns
	 * attributes on that element or its ancestors. Afterwards the tree can be written or copied
	 * as text and keeps its namespaces. Nodes made with the namespace-unaware DOM methods (no
	 * local name) are left alone.
	 */
	public static void addNamespaceDecls(Node node)
	{
		if (node != null && node.getNodeType() == Node.DOCUMENT_NODE)
			node = ((Document) node).getDocumentElement();
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return;
		Element e = (Element) node;
		if (e.getLocalName() != null)
			declare(e, e.getPrefix(), e.getNamespaceURI());
		NamedNodeMap attrs = e.getAttributes();
		List<Attr> named = new ArrayList<Attr>();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			if (a.getLocalName() != null && a.getPrefix() != null && a.getNamespaceURI() != null
					&& !XMLNS_NS.equals(a.getNamespaceURI()))
				named.add(a);
		}
		for (Attr a : named)
			declare(e, a.getPrefix(), a.getNamespaceURI());
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			addNamespaceDecls(c);
	}

	private static void declare(Element e, String prefix, String uri)
	{
		if (uri == null)
			uri = "";
		if ("xml".equals(prefix) || (prefix != null && uri.length() == 0))
			return;  // bound already, or cannot be undeclared in XML 1.0
		String name = prefix == null ? "xmlns" : "xmlns:" + prefix;
		if (!uri.equals(declared(e, name)))
			e.setAttributeNS(XMLNS_NS, name, uri);
	}

	/** The value of the nearest xmlns attribute called name, "" for an undeclared default. */
	private static String declared(Node n, String name)
	{
		for (; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
			Attr a = ((Element) n).getAttributeNode(name);
			if (a != null)
				return a.getValue();
		}
		return "xmlns".equals(name) ? "" : null;
	}
}
