// Small replacement of outside XML toolkit code for this project; writes standard
// org.w3c.dom trees (Xerces) as XML text, with java.nio.charset doing the encoding.
package com.novell.xml.dom;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a document as XML text in a given encoding. Characters the encoding cannot hold are
 * written as character references. Namespace declarations are written as the tree holds them
 * (see DOMUtil.addNamespaceDecls). With indenting on, elements that hold only elements,
 * comments and processing instructions (and white space, which is then dropped) get each child on
 * a line of its own if one child is an element; others, and all below them, are written as they are.
 */
public class DOMWriter
{
	private static final String INDENT = "  ";

	private final Node node;
	private final OutputStream stream;
	private Writer out;
	private String encoding;
	private Charset escapeFor;
	private CharsetEncoder encoder;
	private boolean writeDeclaration;
	private boolean indent;

	/** Writer for doc onto stream, in the named encoding (for example "UTF-8"). */
	public DOMWriter(Document doc, OutputStream stream, String encoding)
	{
		this.node = doc;
		this.stream = stream;
		this.encoding = encoding;
	}

	/**
	 * Writer onto a character stream. encoding, if not null, is named in the declaration and
	 * decides what is escaped; else what escapeFor cannot hold is escaped (nothing if null).
	 */
	DOMWriter(Node node, Writer out, String encoding, Charset escapeFor)
	{
		this.node = node;
		this.stream = null;
		this.out = out;
		this.encoding = encoding;
		this.escapeFor = escapeFor;
	}

	/** Whether to start with an XML declaration; off by default. */
	public void setWriteDeclaration(boolean writeDeclaration)
	{
		this.writeDeclaration = writeDeclaration;
	}

	/** Whether to indent element-only content; off by default. */
	public void setIndent(boolean indent)
	{
		this.indent = indent;
	}

	/** Writes the document and flushes; the stream stays open. */
	public void write() throws IOException
	{
		if (out == null)
			out = new OutputStreamWriter(stream, encoding);
		if (encoding != null) {
			Charset charset = Charset.forName(encoding);
			encoding = charset.name();
			encoder = charset.newEncoder();
		} else if (escapeFor != null) {
			encoder = escapeFor.newEncoder();
		}
		if (writeDeclaration) {
			out.write("<?xml version=\"1.0\"");
			if (encoding != null)
				out.write(" encoding=\"" + encoding + "\"");
			out.write("?>\n");
		}
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			// Nodes outside the document element each get a line.
			for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
				writeNode(c, 0, indent);
				out.write('\n');
			}
		} else {
			writeNode(node, 0, indent);
		}
		out.flush();
	}

	/** Writes the children of node one after the other, unformatted. */
	void writeChildren() throws IOException
	{
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
			writeNode(c, 0, false);
		out.flush();
	}

	private void writeNode(Node n, int depth, boolean format) throws IOException
	{
		switch (n.getNodeType()) {
		case Node.ELEMENT_NODE:
			writeElement((Element) n, depth, format);
			break;
		case Node.TEXT_NODE:
			writeEscaped(n.getNodeValue(), false);
			break;
		case Node.CDATA_SECTION_NODE:
			out.write("<![CDATA[" + n.getNodeValue().replace("]]>", "]]]]><![CDATA[>") + "]]>");
			break;
		case Node.COMMENT_NODE:
			out.write("<!--" + n.getNodeValue() + "-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			String data = n.getNodeValue();
			out.write("<?" + n.getNodeName() + (data == null || data.length() == 0 ? "" : " " + data) + "?>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			out.write("&" + n.getNodeName() + ";");
			break;
		case Node.DOCUMENT_TYPE_NODE:
			writeDoctype((DocumentType) n);
			break;
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
				writeNode(c, depth, format);
			break;
		default:
			break;
		}
	}

	private void writeElement(Element e, int depth, boolean format) throws IOException
	{
		out.write("<" + e.getNodeName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			out.write(" " + a.getName() + "=\"");
			writeEscaped(a.getValue(), true);
			out.write('"');
		}
		if (!e.hasChildNodes()) {
			out.write("/>");
			return;
		}
		out.write('>');
		format = format && isElementOnly(e) && !"preserve".equals(e.getAttribute("xml:space"));
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (format) {
				if (c.getNodeType() == Node.TEXT_NODE)
					continue;  // white space only, replaced by the indenting
				newLine(depth + 1);
			}
			writeNode(c, depth + 1, format);
		}
		if (format)
			newLine(depth);
		out.write("</" + e.getNodeName() + ">");
	}

	private static boolean isElementOnly(Element e)
	{
		boolean elements = false;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			switch (c.getNodeType()) {
			case Node.ELEMENT_NODE:
				elements = true;
				break;
			case Node.COMMENT_NODE:
			case Node.PROCESSING_INSTRUCTION_NODE:
				break;
			case Node.TEXT_NODE:
				if (c.getNodeValue().trim().length() > 0)
					return false;
				break;
			default:
				return false;
			}
		}
		return elements;
	}

	private void newLine(int depth) throws IOException
	{
		out.write('\n');
		for (int i = 0; i < depth; i++)
			out.write(INDENT);
	}

	private void writeDoctype(DocumentType dt) throws IOException
	{
		out.write("<!DOCTYPE " + dt.getName());
		if (dt.getPublicId() != null)
			out.write(" PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"");
		else if (dt.getSystemId() != null)
			out.write(" SYSTEM \"" + dt.getSystemId() + "\"");
		if (dt.getInternalSubset() != null && dt.getInternalSubset().length() > 0)
			out.write(" [" + dt.getInternalSubset() + "]");
		out.write('>');
	}

	/** Writes text or an attribute value, escaping markup and what the encoding cannot hold. */
	private void writeEscaped(String s, boolean inAttribute) throws IOException
	{
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.write("&amp;"); continue;
			case '<': out.write("&lt;"); continue;
			case '>': out.write("&gt;"); continue;
			case '\r': out.write("&#13;"); continue;
			case '"':
				out.write(inAttribute ? "&quot;" : "\"");
				continue;
			case '\t':
			case '\n':
				// Kept in text; in an attribute a parser would turn them into spaces.
				out.write(inAttribute ? "&#" + (int) c + ";" : String.valueOf(c));
				continue;
			default:
				break;
			}
			if (c < 0x80 || encoder == null) {
				out.write(c);
			} else if (Character.isHighSurrogate(c) && i + 1 < s.length()
					&& Character.isLowSurrogate(s.charAt(i + 1))) {
				String pair = s.substring(i, i + 2);
				out.write(encoder.canEncode(pair) ? pair : "&#" + pair.codePointAt(0) + ";");
				i++;
			} else {
				out.write(encoder.canEncode(c) ? String.valueOf(c) : "&#" + (int) c + ";");
			}
		}
	}
}
